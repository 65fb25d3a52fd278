/*
 * BaseResponse envelope whose data key holds a CitiesResponseBody, otherwise null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class CitiesResponse : BaseResponse() {
    @SerializedName("data")
    var data: CitiesResponseBody? = null
}
