/*
 * Outer checkout preload reply; data holds the body or null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class OrderPreLoadResponse : BaseResponse() {
    @SerializedName("data")
    var data: OrderPreLoadResponseBody? = null
}
