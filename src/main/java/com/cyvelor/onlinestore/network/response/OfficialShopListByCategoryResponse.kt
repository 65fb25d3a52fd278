/*
 * Outer reply whose "data" nests the shop list body; data may be null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class OfficialShopListByCategoryResponse : BaseResponse() {
    @SerializedName("data")
    var data: OfficialShopListByCategoryResponseBody? = null
}
