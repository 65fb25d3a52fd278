/*
 * Carries one wallet top-up history entry parsed from JSON. It pairs raw amount and status values
 * with server-supplied display text, a color and the date text.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class WalletTopupHistoryDataVO(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("amount")
    val amount: Int,
    @SerializedName("amountDesc")
    val amountDesc: String,
    @SerializedName("customerPhone")
    val customerPhone: String,
    @SerializedName("status")
    val status: Int,
    @SerializedName("statusDesc")
    val statusDesc: String,
    @SerializedName("color")
    val color: String,
    @SerializedName("topupDate")
    val topupDate: String
)
