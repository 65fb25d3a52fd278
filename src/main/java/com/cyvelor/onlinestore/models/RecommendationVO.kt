/*
 * Wraps the list of recommended products that a reply carries, empty unless Gson fills it.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class RecommendationVO {
    @SerializedName("productList")
    var productList: List<RecommendedProductVO>? = ArrayList()
}
