/*
 * Wraps the search filter body under data, left null when the key is missing.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class SearchFilterResponse : BaseResponse() {
    @SerializedName("data")
    var data: SearchFilterResponseBody? = null
}
