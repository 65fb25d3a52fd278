/*
 * Gson body with the current, new and confirmation PIN strings. Nothing here checks that the new
 * PIN and its confirmation match.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class ChangePinRequest(
    @SerializedName("currentPinCode")
    val currentPinCode: String,
    @SerializedName("newPinCode")
    val newPinCode: String,
    @SerializedName("confirmPinCode")
    val confirmPinCode: String
)
