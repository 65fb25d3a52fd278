/*
 * One entry of the transfer history, filled by Gson; the numeric type travels with its display
 * text in typeDesc and a color string, and the amount comes both as a raw Long and as preformatted
 * text in amountDesc.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class MoneyTransferHistoryDataVO (
    @SerializedName("id")
    val id :Long,
    @SerializedName("name")
    val name :String,
    @SerializedName("amount")
    val amount  :Long,
    @SerializedName("amountDesc")
    val amountDesc  :String,
    @SerializedName("senderPhone")
    val senderPhone  :String,
    @SerializedName("transactionDate")
    val transactionDate  :String,
    @SerializedName("type")
    val type:Int,
    @SerializedName("typeDesc")
    val typeDesc:String,
    @SerializedName("color")
    val color:String
)
