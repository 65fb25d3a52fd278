/*
 * Gson model carrying one non-null promotion id as Long, zero by default.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class PromotionDetailRequest {
    @SerializedName("promotionId")
    var promotionId: Long = 0
}
