/*
 * Gson maps the login reply's "data" object onto a UserVO, or leaves null if it is missing.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.UserVO

class LoginResponse : BaseResponse() {
    @SerializedName("data")
    var data: UserVO? = null
}
