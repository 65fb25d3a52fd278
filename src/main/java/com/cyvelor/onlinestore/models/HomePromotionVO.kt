/*
 * Promotion card data with a discount percent and normal and discounted prices, all kept as
 * strings.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class HomePromotionVO {
    @SerializedName("image")

    var image: Int = 0
    @SerializedName("discountPercent")

    var discountPercent: String = ""

    /**
     * Read from the JSON key price.
     */
    @SerializedName("price")
    var normalprice: String = ""

    @SerializedName("discountPrice")
    var discountPrice: String = ""

    @SerializedName("name")
    var name: String = ""
}
