/*
 * Wraps the promo item body under data, left null when the key is absent.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class PromoAllResponse : BaseResponse() {
    @SerializedName("data")
    var data: PromoAllResponseBody? = null
}
