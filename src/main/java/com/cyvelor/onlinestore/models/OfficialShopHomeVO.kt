/*
 * Groups a supplier's own fields, a list of ShopBannerVO banners and three ProductVO lists, all
 * read from one JSON object through Gson.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class OfficialShopHomeVO{
    @SerializedName("supplierId") var supplierId: Int? = 0
    @SerializedName("supplierName") var supplierName: String? = ""
    @SerializedName("supplierImageUrl") var supplierImageUrl: String? = ""
    @SerializedName("supplierMobileBannerImageUrl") var supplierMobileBannerImageUrl: String? = ""
    @SerializedName("supplierAddress") var supplierAddress: String? = ""
    /**
     * The four lists default to empty, so a payload that omits one gives an empty list.
     */
    @SerializedName("supplierBannerImages") var supplierBannerImages: List<ShopBannerVO> = ArrayList()
    @SerializedName("bestOfferList") var bestOfferList: List<ProductVO> = ArrayList()
    @SerializedName("hotItemList") var hotItemList: List<ProductVO> = ArrayList()
    @SerializedName("newArrivalList") var newArrivalList: List<ProductVO> = ArrayList()
}
