/*
 * Gson body sending an integer amount and a fee_type string for fee calculation.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class CalculateFeeRequest(
    @SerializedName("amount")
    val amount: Int,
    @SerializedName("fee_type")
    val fee_type: String
)
