/*
 * BaseResponse envelope whose data key holds a CategoryResponseBody, otherwise null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class CategoryResponse : BaseResponse() {
    @SerializedName("data")
    var data: CategoryResponseBody? = null
}
