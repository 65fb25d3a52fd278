/*
 * Wraps the state list body under data, left null if the key is absent.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class StatesResponse : BaseResponse() {
    @SerializedName("data")
    var data: StateResponseBody? = null
}
