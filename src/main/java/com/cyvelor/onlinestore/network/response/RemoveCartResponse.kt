/*
 * Reads the data key into a CartResponseBody, left null when the key is absent.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class RemoveCartResponse : BaseResponse() {
    @SerializedName("data")
    var data: CartResponseBody? = null
}
