/*
 * The CategoryVO list under categoriesResponse is declared non-null and starts as an empty list.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.CategoryVO
import java.util.ArrayList

class CategoryResponseBody {
    @SerializedName("categoriesResponse")
    var categoriesResponse: List<CategoryVO> = ArrayList()
}
