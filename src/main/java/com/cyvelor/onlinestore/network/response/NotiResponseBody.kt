/*
 * Holds the notification list under "notiResponses"; it starts empty, but an explicit JSON null
 * overwrites it.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.NotificationVO

class NotiResponseBody {
    @SerializedName("notiResponses")
    var notiResponses: List<NotificationVO>? = ArrayList()
}
