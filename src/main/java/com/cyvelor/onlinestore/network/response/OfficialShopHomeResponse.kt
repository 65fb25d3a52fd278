/*
 * Carries the official shop home payload from "data"; callers must handle null when the key is
 * absent.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.OfficialShopHomeVO

class OfficialShopHomeResponse : BaseResponse() {
    @SerializedName("data")
    var data: OfficialShopHomeVO? = null
}
