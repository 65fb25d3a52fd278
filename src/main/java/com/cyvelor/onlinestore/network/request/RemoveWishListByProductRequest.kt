/*
 * Gson model carrying one nullable product id, zero until set.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class RemoveWishListByProductRequest {

    //product id
    @SerializedName("productId")
    var productId:Long?=0
}
