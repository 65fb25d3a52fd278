/*
 * Login body as Gson writes it; deviceType and signUpType stay 1 unless the caller changes them.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class LoginRequest {
    @SerializedName("phoneNumber")
    var phoneNumber: String = ""
    @SerializedName("deviceType")
    var deviceType: Int = 1
    @SerializedName("signUpType")
    var signUpType: Int = 1
    @SerializedName("deviceToken")
    var deviceToken: String = ""
}
