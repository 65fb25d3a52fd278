/*
 * Wraps the profile body under the data key and starts with an empty body, so a missing key yields
 * defaults rather than null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class ProfileResponse : BaseResponse() {
    @SerializedName("data")
    var data: ProfileResponseBody? = ProfileResponseBody()
}
