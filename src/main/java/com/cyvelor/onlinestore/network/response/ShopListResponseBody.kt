/*
 * Holds the shop entries read from the shopLocationList key; the list starts empty and is mutable.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.ShopVO

class ShopListResponseBody {
    @SerializedName("shopLocationList")
    var shopLocationList: MutableList<ShopVO>? = mutableListOf()
}
