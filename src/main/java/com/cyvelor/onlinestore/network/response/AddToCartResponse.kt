/*
 * BaseResponse envelope whose data key holds the resulting CartVO, left null if missing.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.CartVO

class AddToCartResponse: BaseResponse() {
    @SerializedName("data")
    var data: CartVO? = null
}
