/*
 * Outer products reply; data holds the productList body and may be null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class OfficialShopProductsResponse : BaseResponse() {
    @SerializedName("data")
    var data: OfficialShopProductResponseBody? = null
}
