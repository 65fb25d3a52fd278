/*
 * Wraps a single promotion detail under data, left null when the key is missing.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.PromotionDetailVO

class PromotionResponse : BaseResponse() {
    @SerializedName("data")
    var data: PromotionDetailVO? = null
}
