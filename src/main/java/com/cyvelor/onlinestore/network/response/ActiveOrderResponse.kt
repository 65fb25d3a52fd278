/*
 * BaseResponse envelope whose data key holds an ActiveOrderBody, otherwise null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class ActiveOrderResponse : BaseResponse() {
    @SerializedName("data")
    var data: ActiveOrderBody? = null
}
