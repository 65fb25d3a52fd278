/*
 * Holds a nullable Long mainCategoryId that starts at zero and a non-null subCategoryList that
 * starts empty.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.SubCategoryVO

class SubCategoryResponseBody {
    @SerializedName("mainCategoryId")
    var mainCategoryId: Long? = 0

    @SerializedName("subCategoryList")
    var subCategoryList: MutableList<SubCategoryVO> = mutableListOf()
}
