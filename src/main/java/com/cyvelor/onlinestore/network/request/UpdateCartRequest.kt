/*
 * Request body that Gson serializes to change a cart entry's quantity; every field is nullable,
 * defaulting to 0 or false.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class UpdateCartRequest {
    @SerializedName("cartId")
    var cartId: Long? = 0
    @SerializedName("totalQuantity")
    var totalQuantity : Int? = 0
    @SerializedName("reduceFlag")
    var reduceFlag : Boolean? = false
}
