/*
 * BaseResponse envelope whose data key holds a BestSellingResponseBody, otherwise null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class BestSellingResponse : BaseResponse() {
    @SerializedName("data")
    var data: BestSellingResponseBody? = null
}
