/*
 * Holds one product as Gson reads it from JSON, pairing each numeric price and discount with a
 * text form in a separate property.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class ProductItemVO {
    @SerializedName("productId")
    var productId: Int? = 0
    @SerializedName("productName")
    var productName: String? = ""
    @SerializedName("price")
    var price: Double? = 0.0
    @SerializedName("priceDesc")
    var priceDesc: String? = ""
    @SerializedName("originalPrice")
    var originalPrice: Double? = 0.0
    @SerializedName("originalPriceDesc")
    var originalPriceDesc: String? = ""
    @SerializedName("productImageUrl")
    var productImageUrl: String? = ""
    @SerializedName("discount")
    var discount: Double? = 0.0
    @SerializedName("discountText")
    var discountText: String? = ""
    /**
     * These three flags are Ints rather than Booleans, so the payload supplies numbers for them,
     * and absent keys leave 0.
     */
    @SerializedName("alreadyWished")
    var alreadyWished: Int? = 0
    @SerializedName("alreadyExistCart")
    var alreadyExistCart: Int? = 0
    @SerializedName("hasDiscount")
    var hasDiscount: Int? = 0
}
