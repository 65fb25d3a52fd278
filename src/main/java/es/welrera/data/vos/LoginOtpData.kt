/*
 * Describes an OTP request: destination phone, expiry and info messages, expiry minutes, token, a
 * sent flag, request time and call-center phone, with Kotlin names matching the JSON keys.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable yet defaulted, which gives the no-arg constructor that LoginOtpVO calls
 * for its default.
 */
class LoginOtpData (
    @SerializedName("destPhone")
    var destPhone: String? = "",
    @SerializedName("expire_message")
    var expire_message: String? = "",
    @SerializedName("info_message")
    var info_message: String? = "",
    @SerializedName("expire_mins")
    var expire_mins: Int? = 0,
    @SerializedName("token")
    var token: String? = "",
    @SerializedName("hasOtpSent")
    var hasOtpSent: Boolean? = false,
    @SerializedName("requestTime")
    var requestTime: String? = "",
    @SerializedName("callcenter_phone")
    var callcenter_phone: String? = ""
)
