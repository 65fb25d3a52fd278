/*
 * Carries a sales report response: whole-number totals for amount, commission and settlement, each
 * paired with a display string, plus the per-transaction rows in agentSaleReportList.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * All properties are val, so a parsed report is read-only through this class.
 */
class ReportDataVO(
    @SerializedName("totalAmount") val totalAmount: Int,
    @SerializedName("totalCommissionAmount") val totalCommissionAmount: Int,
    @SerializedName("totalSettlementAmount") val totalSettlementAmount: Int,

    @SerializedName("totalAmountDesc") val totalAmountDesc: String,
    @SerializedName("totalCommissionAmountDesc") val totalCommissionAmountDesc: String,
    @SerializedName("totalSettlementAmountDesc") val totalSettlementAmountDesc: String,
    @SerializedName("agentSaleReportList") val agentSaleReportList: List<ReportVO>
)
{}
