package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

/**
 * WelreRa request class
 * Model class to handle client single data
 * to be sent out to backend.
 */
// Request class required for otp verification
class OTPVerifyRequest(
    @SerializedName("otpCode")
    val otpCode: String = "",

    @SerializedName("token")
    val token: String = "",

    @SerializedName("destPhone")
    val destPhone: String = "",

    ) {
}
