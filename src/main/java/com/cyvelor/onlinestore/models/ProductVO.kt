package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

/**
 * A product card of the home, view-all and official-shop home lists. id is the item that goes
 * into the cart; productId (an Int, read back with getIntExtra) opens the product detail.
 */
class ProductVO {
    @SerializedName("id")
    var id: Long? = 0
    @SerializedName("productId")
    var productId: Int? = 0
    @SerializedName("name")
    var name: String? = ""
    @SerializedName("imageUrl")
    var imageUrl: String? = ""
    @SerializedName("price")
    var price: Double? = 0.0
    @SerializedName("priceDesc")
    var priceDesc: String? = ""
    @SerializedName("originalPrice")
    var originalPrice: Double? = 0.0
    @SerializedName("originalPriceDesc")
    var originalPriceDesc: String? = ""
    @SerializedName("discount")
    var discount: Double? = 0.0
    @SerializedName("discountText")
    var discountText: String? = ""
}
