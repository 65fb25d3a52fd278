/*
 * BaseResponse envelope whose data key holds a GetProductBySubcategoryResponseBody, otherwise
 * null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class GetProductBySubcategoryResponse : BaseResponse() {
    @SerializedName("data")
    var data: GetProductBySubcategoryResponseBody? = null
}
