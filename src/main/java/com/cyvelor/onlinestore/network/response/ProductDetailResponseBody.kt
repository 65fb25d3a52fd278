/*
 * Holds the product detail payload that Gson fills from JSON, matching each property to the key in
 * its SerializedName annotation. Numbers and strings start at zero or empty, and both lists start
 * empty, so a key absent from the JSON leaves that default in place. Only recommendation and
 * supplierProfile start as null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.ItemVO
import com.cyvelor.onlinestore.models.RecommendationVO
import com.cyvelor.onlinestore.models.Supplier

class ProductDetailResponseBody {
    @SerializedName("recommendation")
    var recommendation: RecommendationVO? = null

    @SerializedName("supplierProfile")
    var supplierProfile: Supplier? = null

    @SerializedName("productId")
    var productId: Int? = 0

    @SerializedName("productName")
    var productName: String? = ""

    /**
     * sellPrice and originalPrice are numbers, and sellPriceDesc and originalPriceDesc are
     * separate strings read from their own keys; nothing in this class derives one from the other.
     */
    @SerializedName("sellPrice")
    var sellPrice: Double? = 0.0

    @SerializedName("originalPrice")
    var originalPrice: Double? = 0.0

    @SerializedName("sellPriceDesc")
    var sellPriceDesc: String? = ""

    @SerializedName("originalPriceDesc")
    var originalPriceDesc: String? = ""

    @SerializedName("description")
    var description: String? = ""

    @SerializedName("wished")
    var wished: Int? = 0

    @SerializedName("overview")
    var overview: String? = ""

    @SerializedName("detail")
    var detail: String? = ""

    @SerializedName("discount")
    var discount: Double? = 0.0

    @SerializedName("discountText")
    var discountText: String? = ""

    @SerializedName("productImages")
    var productImages: MutableList<String>? = mutableListOf()

    @SerializedName("itemResponses")
    var itemResponses: MutableList<ItemVO>? = mutableListOf()

    @SerializedName("brandId")
    var brandId: Int? = 0

    @SerializedName("brandName")
    var brandName: String? = ""

    @SerializedName("brandImage")
    var brandImage: String? = ""
}
