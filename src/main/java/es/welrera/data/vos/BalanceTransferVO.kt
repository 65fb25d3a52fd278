/*
 * Holds the outcome of a balance transfer to another agent: a status and description, the
 * receiving agent's id, name and phone, and the amounts involved.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * transactionStatus is a String here, while the sale record uses an Int; amounts and fee are Int
 * values, with text versions beside the remaining balance and amount.
 */
class BalanceTransferVO(
    @SerializedName("transactionStatus") val transactionStatus: String? = "",
    @SerializedName("transactionDesc") val transactionDesc: String? = "",

    @SerializedName("transferAgentId") val transferAgentId: Int? = 0,
    @SerializedName("transferAgentName") val transferAgentName: String? = "",
    @SerializedName("transferAgentPhone") val transferAgentPhone: String? = "",
    @SerializedName("transferAgentRemainingBalanceTextDesc") val transferAgentRemainingBalanceTextDesc: String? = "",
    @SerializedName("transferAgentRemainingBalance") val transferAgentRemainingBalance: Int? = 0,
    @SerializedName("transferAmount") val transferAmount: Int? = 0,
    @SerializedName("transferAmountTextDesc") val transferAmountTextDesc: String? = "",
    @SerializedName("transferFee") val transferFee: Int? = 0,
)
