/*
 * BaseResponse envelope whose data key holds a HelpCenterResponseBody, otherwise null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class HelpCenterResponse : BaseResponse() {
    @SerializedName("data")
    var data: HelpCenterResponseBody? = null
}
