/*
 * Holds one item as Gson reads it from JSON. Each property is filled from the key named in its
 * annotation, and any key missing from the payload keeps the default set here.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class ItemVO{
    @SerializedName("productId") var productId:Long? =0
    @SerializedName("itemId") var itemId: Long? = 0
    @SerializedName("itemImageUrl") var itemImageUrl: String? = ""
    /**
     * Defaults to an empty list, so a payload without this key yields no images rather than null.
     */
    @SerializedName("images") var images: List<String>? = ArrayList()
    @SerializedName("itemName")var itemName:String? = ""
    @SerializedName("itemsize") var itemsize: String? = ""
    @SerializedName("itemColor") var itemColor: String? = ""
    @SerializedName("avaliableQuantity") var avaliableQuantity: Int? = 0
    @SerializedName("itemSellPrice") var itemSellPrice: Double? = 0.0
    @SerializedName("itemSellPriceDesc") var itemSellPriceDesc: String? = ""
    @SerializedName("itemOriginalPrice") var itemOriginalPrice: Int? = 0
    @SerializedName("ratingResult")var ratingResult: Double? = 0.0
    @SerializedName("ratingDisplayFlag")var ratingDisplayFlag:Boolean? = false
}
