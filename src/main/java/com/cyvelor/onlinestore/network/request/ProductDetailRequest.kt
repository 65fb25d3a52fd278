package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

/**
 * productId is an Int here, while the wish-list requests carry productId as a Long.
 */
class ProductDetailRequest {

    //product id
    @SerializedName("productId")
    var productId:Int?=0
}
