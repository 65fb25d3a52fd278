/*
 * Reads data as a single WishListVO rather than a list; it stays null when the key is absent.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.WishListVO

class RemoveWishListResponse : BaseResponse() {
    @SerializedName("data")
    var data: WishListVO? = null
}
