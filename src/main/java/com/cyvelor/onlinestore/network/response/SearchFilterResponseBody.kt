/*
 * Holds the search criteria fields and a productList that Gson maps from their keys. keyword and
 * productList are non-null, while the category, brand and price fields are nullable and start at
 * zero.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.ProductItemVO

class SearchFilterResponseBody {
    @SerializedName("keyword")
    var keyword: String = ""
    @SerializedName("categoryId")
    var categoryId: Int? = 0
    @SerializedName("subCategoryId")
    var subCategoryId: Int? = 0
    @SerializedName("brandId")
    var brandId: Int? = 0
    /**
     * Both price bounds are whole numbers, unlike the Double prices used in the product detail
     * body.
     */
    @SerializedName("startPriceValue")
    var startPriceValue: Int? = 0
    @SerializedName("endPriceValue")
    var endPriceValue: Int? = 0
    @SerializedName("productList")
    var productList: List<ProductItemVO> = arrayListOf()
}
