/*
 * Carries a top-up from an agent to a destination phone, with an amount and a password.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

/**
 * agentId is a Long here rather than a string, and only password may be null.
 */
class CustomerTopupRequest(
    @SerializedName("agentId")
    val agentId: Long,
    @SerializedName("destPhone")
    val destPhone: String,
    @SerializedName("amount")
    val amount: Int,
    @SerializedName("password")
    val password: String? = "",
) {
}
