/*
 * Outer product detail reply; data holds the body or null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class ProductDetailResponse : BaseResponse() {
    @SerializedName("data")
    var data: ProductDetailResponseBody? = null
}
