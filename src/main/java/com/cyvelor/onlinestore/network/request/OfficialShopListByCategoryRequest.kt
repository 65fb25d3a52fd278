/*
 * Gson model pairing a nullable product category id, zero by default, with a shop name that starts
 * empty.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class OfficialShopListByCategoryRequest {

    //productCategoryId
    @SerializedName("productCategoryId")
    var productCategoryId: Int? = 0

    //shopName
    @SerializedName("shopName")
    var shopName: String = ""
}
