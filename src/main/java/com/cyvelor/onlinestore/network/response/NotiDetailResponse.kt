/*
 * Gson reads one notification from "data"; the field stays null when the key is absent.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.NotificationVO

class NotiDetailResponse : BaseResponse() {
    @SerializedName("data")
    var data: NotificationVO? = null
}
