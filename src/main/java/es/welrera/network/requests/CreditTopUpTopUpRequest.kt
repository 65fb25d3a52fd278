/*
 * Bundles agent id, destination phone, amount, and payment type and provider ids for one credit
 * top-up as Gson JSON fields.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, "0" for string ids and 0 for numbers, so any field left out still
 * serializes.
 */
class CreditTopUpTopUpRequest(
   @SerializedName("agentId")
   val agentId: String = "0",
   @SerializedName("destPhone")
   val destPhone: String = "0",
   @SerializedName("amount")
   val amount: Int = 0,
    @SerializedName("paymentTypeId")
    val paymentTypeId: Int = 0,
   @SerializedName("paymentProviderId")
   val paymentProviderId: Int = 0,
)
