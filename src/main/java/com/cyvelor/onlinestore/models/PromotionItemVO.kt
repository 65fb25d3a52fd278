/*
 * Holds one item inside a promotion, decoded by Gson from the key in each SerializedName;
 * PromotionDetailVO.promotionItemList holds these.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class PromotionItemVO {
    @SerializedName("discountPercent")
    var discountPercent: Double = 0.0
    @SerializedName("favouriteStatus")
    var favouriteStatus: Int = 0
    @SerializedName("itemId")
    var itemId: Long = 0
    @SerializedName("productId")
    var productId: Int = 0
    @SerializedName("promotionItemId")
    var promotionItemId: Long = 0
    @SerializedName("itemName")
    var itemName: String = ""
    @SerializedName("itemImage")
    var itemImage: String = ""
    /**
     * Nullable, unlike most fields here, so readers must handle null; each numeric price sits
     * beside a separate non-null string field named with Desc.
     */
    @SerializedName("originalPrice")
    var originalPrice: Double? = 0.0
    @SerializedName("originalPriceDesc")
    var originalPriceDesc: String = ""
    @SerializedName("sellPrice")
    var sellPrice: Double? = 0.0
    @SerializedName("sellPriceDesc")
    var sellPriceDesc: String = ""
    /**
     * Kept as a string rather than a number, so any arithmetic on it needs parsing first.
     */
    @SerializedName("cashBack")
    var cashBack: String = ""



}
