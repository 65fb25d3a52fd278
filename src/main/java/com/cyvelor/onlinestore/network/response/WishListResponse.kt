/*
 * Wraps the wish list body under data, left null when the key is missing.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class WishListResponse : BaseResponse() {
    @SerializedName("data")
    var data: WishListResponseBody? = null
}
