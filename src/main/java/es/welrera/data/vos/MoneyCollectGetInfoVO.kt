/*
 * Details of a money transfer to collect: reference number, sender and receiver phones, receiver
 * NRC, amount, fee, date and currency.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * All fields are non-null with no defaults, amount and fee are whole Int values, and the transfer
 * date stays a string.
 */
class MoneyCollectGetInfoVO (
    @SerializedName("id")
    val id: Long,
    @SerializedName("transactionRefNo")
    val transactionRefNo: String,
    @SerializedName("senderPhone")
    val senderPhone: String,
    @SerializedName("receivePhone")
    val receivePhone: String,
    @SerializedName("receiveNRC")
    val receiveNRC: String,
    @SerializedName("transferAmount")
    val transferAmount: Int,
    @SerializedName("fee")
    val fee: Int,
    @SerializedName("transferDate")
    val transferDate: String,
    @SerializedName("currency")
    val currency: String
)
