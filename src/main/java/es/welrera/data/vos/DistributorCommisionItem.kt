/*
 * Describes one commission entry in a distributor report, parsed by Gson: a Long id and amount,
 * the amount as text, the transaction type, a description, the date and the agent name.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class DistributorCommisionItem(
    @SerializedName("id") val id: Long,
    @SerializedName("commissionAmount") val commissionAmount: Long,
    @SerializedName("commissionAmountDesc") val commissionAmountDesc: String,
    @SerializedName("transactionTypeDesc") val transactionTypeDesc: String,
    @SerializedName("description") val description: String,
    @SerializedName("transactionDate") val transactionDate: String,
    @SerializedName("transactionAgentName") val transactionAgentName: String
)
