/*
 * Gson-mapped category entry; every property is nullable and has a default, so any key the JSON
 * omits keeps its default.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

data class CategoryVO(
    @SerializedName("categoryId")
    var categoryId: Int? = 0,

    @SerializedName("categoryName")
    var categoryName: String? = "",

    @SerializedName("categoryImageUrl")
    var categoryImageUrl: String? = "",

    @SerializedName("isMore")
    var isMore: Boolean? = false

)
