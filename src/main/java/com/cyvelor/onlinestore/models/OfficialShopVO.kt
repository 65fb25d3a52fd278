/*
 * Holds one supplier with its OfficialShopProductVO entries, read from JSON by Gson. productList
 * defaults to empty when its key is absent.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class OfficialShopVO{
    @SerializedName("supplierId") var supplierId: Int? = 0
    @SerializedName("supplierName") var supplierName: String? = ""
    @SerializedName("supplierImageUrl") var supplierImageUrl: String? = ""
    @SerializedName("supplierMobileBannerImageUrl") var supplierMobileBannerImageUrl: String? = ""
    @SerializedName("productList") var productList: List<OfficialShopProductVO> = ArrayList()
}
