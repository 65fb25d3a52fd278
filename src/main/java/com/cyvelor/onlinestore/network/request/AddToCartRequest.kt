/*
 * Gson model holding an item id, unit price and total quantity; each field is nullable and starts
 * at zero.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class AddToCartRequest {

    //item id
    @SerializedName("itemId")
    var itemId: Long? = 0

    //unit price
    @SerializedName("unitPrice")
    var unitPrice: Double? = 0.0

    //totalQuantity
    @SerializedName("totalQuantity")
    var totalQuantity: Int? = 0
}
