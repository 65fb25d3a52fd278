/*
 * Gson wrapper for the notifications under the JSON key notificationList.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class NotificationListVO (

    @SerializedName("notificationList")
    val notificationList:List<NotificatonVO>

)
