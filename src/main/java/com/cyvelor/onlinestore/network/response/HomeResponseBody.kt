/*
 * Bundles six lists into one reply: banners, categories, official shops and three separate
 * ProductVO lists. Each list is read from its own JSON key and starts empty.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.BannerVO
import com.cyvelor.onlinestore.models.CategoryVO
import com.cyvelor.onlinestore.models.OfficialShopVO
import com.cyvelor.onlinestore.models.ProductVO
import java.util.ArrayList

class HomeResponseBody {
    @SerializedName("bannerList")
    var bannerList: List<BannerVO>? = ArrayList()
    @SerializedName("categoryList")
    var categoryList: List<CategoryVO>? = ArrayList()
    /**
     * bestOfferList, hotItemList and newArrivalList share the ProductVO type and differ only by
     * key, so a swapped annotation would mix them without any error.
     */
    @SerializedName("bestOfferList")
    var bestOfferList: List<ProductVO>? = ArrayList()
    @SerializedName("hotItemList")
    var hotItemList: List<ProductVO>? = ArrayList()
    @SerializedName("newArrivalList")
    var newArrivalList: List<ProductVO>? = ArrayList()
    @SerializedName("officialShopList")
    var officialShopList: List<OfficialShopVO>? = ArrayList()
}
