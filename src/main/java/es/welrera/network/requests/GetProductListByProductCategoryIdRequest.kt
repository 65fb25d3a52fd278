/*
 * Wraps a nullable category id, defaulting to 0, for a product list lookup.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class GetProductListByProductCategoryIdRequest(
    @SerializedName("categoryId")
    var categoryId:Int?=0
)
