/*
 * Carries one balance transfer: the source and destination agent ids, the destination's name and
 * phone, the fee and the amount, each under a JSON key of the same name.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to 0 or an empty string, so Kotlin callers may leave out any of them.
 */
class ProcessBalanceTransferVO(
    @SerializedName("agentId")
    val agentId: Long? = 0,
    @SerializedName("destAgentId")
    val destAgentId: Long? = 0,
    @SerializedName("destName")
    val destName: String? = "",
    @SerializedName("destPhone")
    val destPhone: String? = "",
    @SerializedName("transferFee")
    val transferFee: Long? = 0,
    @SerializedName("transferAmount")
    val transferAmount: Long? = 0
)
