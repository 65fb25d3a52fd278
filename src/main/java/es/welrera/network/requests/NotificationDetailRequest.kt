package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

/**
 * The id of the notification whose detail is asked for, sent as a string.
 */
class NotificationDetailRequest(
    @SerializedName("notificationId")
    val notificationId: String
)
