/*
 * Gson body for a balance transfer with agent, destination phone, Int amount and PIN; only pinCode
 * can be reassigned after construction.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class ProcessBalanceTransferRequest(
    @SerializedName("agentId")
    val agentId: String = "0",

    @SerializedName("destPhone")
    val destPhone: String = "0",

    @SerializedName("transferAmount")
    val transferAmount: Int = 0,

    @SerializedName("pinCode")
    var pinCode: String = ""
)
