/*
 * Gson model carrying one nullable order id, zero until set.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class OrderDetailRequest {

    //order id
    @SerializedName("orderId")
    var orderId: Long? = 0
}
