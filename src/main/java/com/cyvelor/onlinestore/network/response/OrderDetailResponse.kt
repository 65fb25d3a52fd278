package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

/**
 * data stays null if the order detail response has no "data" key.
 */
class OrderDetailResponse : BaseResponse() {
    @SerializedName("data")
    var data: OrderDetailResponseBody? = null
}
