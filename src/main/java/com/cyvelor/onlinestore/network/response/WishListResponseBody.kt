/*
 * Holds the wish items read from wishItemList, a nullable mutable list that starts empty.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.WishListVO

class WishListResponseBody {
    @SerializedName("wishItemList")
    var wishItemList: MutableList<WishListVO>? = mutableListOf()
}
