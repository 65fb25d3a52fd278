/*
 * Outer order history reply; data may be null when absent.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class OrderHistoryResponse : BaseResponse() {
    @SerializedName("data")
    var data: OrderHistoryBody? = null
}
