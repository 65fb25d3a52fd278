/*
 * Wraps a login OTP response with user info, a validity flag and the OTP auth data.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * Defaults create new nested objects for each instance rather than null.
 */
class LoginOtpVO (

    @SerializedName("user_info")
    var user_info: UserAgentDataVO? = UserAgentDataVO(),
    @SerializedName("is_valid")
    var is_valid: Boolean? = false,
    @SerializedName("otp_auth_data")
    var otp_auth_data: LoginOtpData? = LoginOtpData()
)
