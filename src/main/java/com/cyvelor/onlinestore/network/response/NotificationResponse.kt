/*
 * Outer notification-list reply; data defaults to an empty body, not null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class NotificationResponse : BaseResponse() {
    @SerializedName("data")
    var data: NotiResponseBody? = NotiResponseBody()
}
