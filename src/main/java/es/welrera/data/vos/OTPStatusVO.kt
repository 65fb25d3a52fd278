/*
 * Result of an OTP check: a validity flag plus the related request data.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class OTPStatusVO (
    @SerializedName("is_valid")
    val is_valid:Boolean,
    @SerializedName("otp_auth_data")
    val otp_auth_data:OTPDataVO

)
