/*
 * Holds the product list read from the itemList key; the list starts empty and is mutable.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.ProductVO

class PromoAllResponseBody {
    @SerializedName("itemList")
    var itemList: MutableList<ProductVO>? = mutableListOf()
}
