/*
 * Wraps the FeedVO list under the articleResponses key, which starts as an empty list.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.FeedVO
import java.util.ArrayList

class FeedListResponseBody {
    @SerializedName("articleResponses")
    var articleResponses: List<FeedVO>? = ArrayList()
}
