/*
 * BaseResponse envelope whose data key holds a CartResponseBody, otherwise null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class CartResponse: BaseResponse() {
    @SerializedName("data")
    var data: CartResponseBody? = null
}
