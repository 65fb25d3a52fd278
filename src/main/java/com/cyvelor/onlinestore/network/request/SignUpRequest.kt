/*
 * Sign-up body that Gson serialises under the names shown. It holds the name, phone number,
 * password with its confirmation, gender, device and sign-up types, device token, and the Facebook
 * id and profile URL. Every String defaults to empty and the two types default to 1.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

/**
 * genderStatus is sent as a String ("1"), unlike the Int in UserVO.
 */
class SignUpRequest {
    @SerializedName("facebookId")
    var facebookId: String = ""
    @SerializedName("name")
    var name: String = ""
    @SerializedName("phoneNumber")
    var phoneNumber: String = ""
    @SerializedName("password")
    var password: String = ""
    @SerializedName("confirmPassword")
    var confirmPassword: String = ""
    @SerializedName("genderStatus")
    var genderStatus: String = ""
    @SerializedName("deviceType")
    var deviceType: Int = 1
    @SerializedName("signUpType")
    var signUpType: Int = 1
    @SerializedName("deviceToken")
    var deviceToken: String = ""
    @SerializedName("facebookProfileUrl")
    var facebookProfileUrl: String = ""
}
