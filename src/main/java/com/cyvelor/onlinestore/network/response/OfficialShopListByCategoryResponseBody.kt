/*
 * Inner body holding "officialShopList"; an absent key leaves an empty list, while an explicit
 * null leaves null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.OfficialShopVO

class OfficialShopListByCategoryResponseBody {
    @SerializedName("officialShopList")
    var officialShopList: List<OfficialShopVO>? = ArrayList()
}
