/*
 * Standalone reply holding a String responseCode, a message and ErrorVO errors. Because it does
 * not extend BaseResponse, it has none of the integer code checks, so callers compare the code as
 * text.
 */
package es.welrera.network.responses

import com.google.gson.annotations.SerializedName
import es.welrera.data.vos.ErrorVO

class ProfileUpdatedSuccessResponse(
    @SerializedName("responseCode")
    val responseCode: String,
    @SerializedName("responseMessage")
    val responseMessage: String,
    @SerializedName("errors")
    val errors: List<ErrorVO>
)
