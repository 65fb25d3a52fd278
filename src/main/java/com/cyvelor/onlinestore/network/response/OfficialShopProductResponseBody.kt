/*
 * Inner body for shop products under "productList", defaulting to an empty list if the key is
 * missing.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.OfficialShopProductVO

class OfficialShopProductResponseBody {

    @SerializedName("productList")
    var productList: List<OfficialShopProductVO>? = ArrayList()
}
