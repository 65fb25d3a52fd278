/*
 * Gson model carrying one nullable wish id, zero until set.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class RemoveWishListRequest {

    //wish id
    @SerializedName("wishId")
    var wishId:Long?=0
}
