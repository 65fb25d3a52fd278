/*
 * BaseResponse envelope whose data key holds a HomeResponseBody, otherwise null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class HomeResponse : BaseResponse() {
    @SerializedName("data")
    var data: HomeResponseBody? = null
}
