/*
 * Holds the products for one subcategory: its id and name, the sorting type applied and
 * ProductItemVO entries under productResponses. Numbers default to 0, the name to an empty string
 * and the list to empty.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.ProductItemVO
import java.util.ArrayList

class GetProductBySubcategoryResponseBody {
    @SerializedName("subCategoryId")
    var subCategoryId: Long? = 0
    @SerializedName("subCategoryName")
    var subCategoryName: String? = ""
    @SerializedName("sortingType")
    var sortingType : Int ?= 0
    @SerializedName("productResponses")
    var productResponses: List<ProductItemVO>? = ArrayList()
}
