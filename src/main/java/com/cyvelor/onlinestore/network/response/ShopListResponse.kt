/*
 * Wraps the shop location body under data, left null when the key is absent.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class ShopListResponse : BaseResponse() {
    @SerializedName("data")
    var data: ShopListResponseBody? = null
}
