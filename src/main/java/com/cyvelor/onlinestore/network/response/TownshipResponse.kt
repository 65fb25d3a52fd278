/*
 * Wraps the township list body under data, left null when the key is absent.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class TownshipResponse : BaseResponse() {
    @SerializedName("data")
    var data: TownshipResponseBody? = null
}
