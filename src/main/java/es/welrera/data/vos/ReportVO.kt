/*
 * Describes one sale row in ReportDataVO.agentSaleReportList, filled from JSON by the
 * @SerializedName keys.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * Amounts here are Double while the report totals are Int, and each amount has its own *Desc
 * string, which this class does not derive from the number.
 */
class ReportVO(
    @SerializedName("operatorName")
    val operatorName: String,
    @SerializedName("itemName")
    val itemName: String,
    @SerializedName("transactionTime")
    val transactionTime: String,
    @SerializedName("totalAmount")
    val totalAmount: Double,
    @SerializedName("commissionAmount")
    val commissionAmount: Double,
    @SerializedName("settlementAmount")
    val settlementAmount: Double,

    @SerializedName("totalAmountDesc")
    val totalAmountDesc: String,
    @SerializedName("commissionAmountDesc")
    val commissionAmountDesc: String,
    @SerializedName("settlementAmountDesc")
    val settlementAmountDesc: String
)
{}
