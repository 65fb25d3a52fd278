package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

/**
 * Verifies the code sent by request-otp for phoneNo (same key as SendOTPRequest).
 */
class OTPLoginRequest(
    @SerializedName("phoneNo")
    var phoneNo: String = "",
    @SerializedName("otp")
    var otp: String = ""
)
