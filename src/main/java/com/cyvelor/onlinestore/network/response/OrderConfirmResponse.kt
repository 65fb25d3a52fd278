/*
 * Outer order confirmation reply; its data body may be null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class OrderConfirmResponse : BaseResponse() {
    @SerializedName("data")
    var data: OrderConfirmResponseBody? = null
}
