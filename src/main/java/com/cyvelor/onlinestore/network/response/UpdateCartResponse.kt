/*
 * Reads data as a single CartItemVO rather than a whole cart body; it stays null when the key is
 * absent.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.CartItemVO

class UpdateCartResponse : BaseResponse() {
    @SerializedName("data")
    var data: CartItemVO? = null
}
