package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

/**
 * WelreRa request class
 * Model class to handle client single data
 * to be sent out to backend.
 */
// Request class required for resend otp request
class OTPResendRequest(
    @SerializedName("destPhone")
    val destPhone: String = "",
) {
}
