/*
 * Carries an OTP code, token, destination phone and device type for a login OTP check; all four
 * fields are nullable and have defaults.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class LoginOtpVerifyRequest(
@SerializedName("otpCode")
var otpCode:String? = "",
@SerializedName("token")
var token:String? = "",
@SerializedName("destPhone")
var destPhone: String? = "",
@SerializedName("deviceType")
var deviceType: Int? = 0
)
