/*
 * Maps data straight to a list of promotions instead of a body object; the list starts empty.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.PromotionDataVO

class PromotionListResponse : BaseResponse() {
    @SerializedName("data")
    var data: MutableList<PromotionDataVO>? = mutableListOf()
}
