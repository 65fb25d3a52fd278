package es.welrera.network.responses

import com.google.gson.annotations.SerializedName
import es.welrera.data.vos.ErrorVO

/**
 * Envelope with no data: the numeric responseCode, its message and the errors.
 */
class VerifyOTPSuccessResponse(
    @SerializedName("responseCode")
    val responseCode: Int,
    @SerializedName("responseMessage")
    val responseMessage: String,
    @SerializedName("errors")
    val errors: List<ErrorVO>
)
