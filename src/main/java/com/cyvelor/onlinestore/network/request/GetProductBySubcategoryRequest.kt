/*
 * Gson model holding a subcategory id, a sorting type typed as Long, and a page number; all three
 * are nullable and start at zero.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class GetProductBySubcategoryRequest {

    //sub category id
    @SerializedName("subCategoryId")
    var subCategoryId: Int? = 0

    //sorting type
    @SerializedName("sortingType")
    var sortingType: Long? = 0

    //page No
    @SerializedName("pageNo")
    var pageNo: Int? = 0
}
