/*
 * Gson model carrying one nullable article id, zero until set.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class FeedLikeRequest {

    //Article id
    @SerializedName("articleId")
    var articleId: Long? = 0
}
