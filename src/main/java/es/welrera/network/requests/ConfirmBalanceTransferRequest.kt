/*
 * Gson body confirming a balance transfer. Every field has a default, so an instance built with no
 * arguments sends agentId and destPhone as "0", a zero amount and fee, and empty credentials. The
 * amount is an Int while the fee is a Long.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class ConfirmBalanceTransferRequest(
    @SerializedName("agentId")
    val agentId: String = "0",
    @SerializedName("destPhone")
    val destPhone: String = "0",
    @SerializedName("transferAmount")
    val transferAmount: Int = 0,
    @SerializedName("transferFee")
    val transferFee: Long = 0,
    @SerializedName("password")
    val password: String = "",
    @SerializedName("pinCode")
    var pinCode: String = "",
    @SerializedName("remark")
    var remark: String = ""
)
