/*
 * Gson body for sending money: agent, sender and receiver phones, Int amount and fee, isMember as
 * an Int flag, receiver NRC and secret code. All fields are required and immutable.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class  SendMoneyRequest (
    @SerializedName("agentId")
    val agentId: Long,

    @SerializedName("senderPhone")
    val senderPhone: String,

    @SerializedName("receivePhone")
    val receivePhone: String,

    @SerializedName("transferAmount")
    val transferAmount: Int,

    @SerializedName("fee")
    val fee: Int,

    @SerializedName("isMember")
    val isMember: Int,
    @SerializedName("receiveNRC")
    val receiveNRC: String,

    @SerializedName("secretCode")
    val secretCode: String
    )
