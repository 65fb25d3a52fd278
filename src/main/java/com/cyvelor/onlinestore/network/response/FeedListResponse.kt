/*
 * BaseResponse envelope whose data key holds a FeedListResponseBody, otherwise null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class FeedListResponse : BaseResponse() {
    @SerializedName("data")
    var data: FeedListResponseBody? = null
}
