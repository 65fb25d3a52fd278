/*
 * Holds one product item sale made by an agent as Gson reads it from JSON by the SerializedName
 * keys: transaction ids and status, the product and merchant, the agent's remaining balance, and
 * shop and print message text.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * destPhone is the only parameter that is non-nullable and has no default, so Kotlin callers must
 * always pass it; all the others are nullable, so readers must handle null.
 */
class AgentProductItemSalesVO(
    @SerializedName("transactionId") val transactionId: String? = "",
    @SerializedName("transactionRef") val transactionRef: String? = "",
    @SerializedName("transactionStatus") val transactionStatus: Int? = 0,
    @SerializedName("transactionStatusDesc") val transactionStatusDesc: String? = "",

    @SerializedName("pinCode") val pinCode: String? = "",
    @SerializedName("isDirectTopup") val isDirectTopup: Int? = 0,
    @SerializedName("merchantName") val merchantName: String? = "",
    @SerializedName("productName") val productName: String? = "",
    @SerializedName("productItemName") val productItemName: String? = "",
    @SerializedName("agentId") val agentId: Long? = 0,
    @SerializedName("agentName") val agentName: String? = "",
    @SerializedName("agentRemainingBalanceTextDesc") val agentRemainingBalanceTextDesc: String? = "",
    @SerializedName("agentRemainingBalance") val agentRemainingBalance: Int? = 0,

    @SerializedName("destPhone") val destPhone: String,
    @SerializedName("shopName") val shopName: String? = "",
    @SerializedName("printMessage1") val printMessage1: String? = "",
    @SerializedName("printMessage2") val printMessage2: String? = "",
)
