/*
 * One recommended product as Gson reads it: an Int productId, name, image URL and sell price text.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class RecommendedProductVO {
    @SerializedName("productId")
    var productId: Int? = 0
    @SerializedName("productName")
    var productName: String? = ""
    @SerializedName("productImageUrl")
    var productImageUrl: String? = ""
    @SerializedName("sellPriceDesc")
    var sellPriceDesc: String? = ""
}
