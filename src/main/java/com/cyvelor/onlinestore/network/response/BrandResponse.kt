/*
 * BaseResponse envelope whose data key holds a BrandResponseBody, otherwise null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class BrandResponse : BaseResponse() {
    @SerializedName("data")
    var data: BrandResponseBody? = null
}
