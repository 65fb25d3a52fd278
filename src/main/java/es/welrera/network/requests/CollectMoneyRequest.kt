/*
 * Gson body with agent id, receiver phone, transaction reference and secret code. All four fields
 * are required and have no defaults.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class CollectMoneyRequest(
    @SerializedName("agentId")
    val agentId: Long,
    @SerializedName("receivePhone")
    val receivePhone: String,
    @SerializedName("transactionRefNo")
    val transactionRefNo: String,
    @SerializedName("secretCode")
    val secretCode: String
)
