package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

/**
 * A product of an official shop. productId is an Int, as ProductDetailActivity reads it with
 * getIntExtra.
 */
class OfficialShopProductVO {
    @SerializedName("productId")
    var productId: Int? = 0
    @SerializedName("productName")
    var productName: String? = ""
    @SerializedName("productImageUrl")
    var productImageUrl: String? = ""
    @SerializedName("priceDesc")
    var priceDesc: String? = ""
    @SerializedName("discountText")
    var discountText: String? = ""
}
