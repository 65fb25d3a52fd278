package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

/**
 * All four fields are nullable Ints defaulting to 0; sortingType is an Int here but a Long in
 * GetProductBySubcategoryRequest.
 */
class OfficialShopProductRequest {

    //supplier id
    @SerializedName("supplierId")
    var supplierId: Int? = 0

    //product category id
    @SerializedName("productCategoryId")
    var productCategoryId: Int? = 0

    //page No
    @SerializedName("pageNo")
    var pageNo: Int? = 0

    //sorting type
    @SerializedName("sortingType")
    var sortingType: Int? = 0
}
