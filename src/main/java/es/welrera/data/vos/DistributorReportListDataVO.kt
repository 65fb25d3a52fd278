/*
 * Holds a distributor's commission report as parsed by Gson: a total and three amounts for sales,
 * money transfer and wallet, each with a text form, plus the itemised entries.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * These amounts are Int, while each DistributorCommisionItem in the list carries its amount as a
 * Long.
 */
class DistributorReportListDataVO(
    @SerializedName("totalCommissionAmount") val totalCommissionAmount: Int,
    @SerializedName("saleCommissionAmount") val saleCommissionAmount: Int,
    @SerializedName("moneyTransferCommissionAmount") val moneyTransferCommissionAmount: Int,
    @SerializedName("walletCommissionAmount") val walletCommissionAmount: Int,
    @SerializedName("totalCommissionAmountDesc") val totalCommissionAmountDesc: String,
    @SerializedName("saleCommissionAmountDesc") val saleCommissionAmountDesc: String,
    @SerializedName("moneyTransferCommissionAmountDesc") val moneyTransferCommissionAmountDesc: String,
    @SerializedName("walletCommissionAmountDesc") val walletCommissionAmountDesc: String,
    @SerializedName("distributorCommissionList") val distributorCommissionList: List<DistributorCommisionItem>
)
