/*
 * BaseResponse envelope whose data key carries the WishListVO returned by the add, otherwise null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.WishListVO

class AddWishListResponse: BaseResponse() {
    @SerializedName("data")
    var data: WishListVO? = null
}
