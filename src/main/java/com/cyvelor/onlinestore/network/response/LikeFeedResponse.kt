/*
 * BaseResponse envelope whose data key carries the FeedVO returned for the like, otherwise null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.FeedVO

class LikeFeedResponse : BaseResponse() {
    @SerializedName("data")
    var data: FeedVO? = null
}
