/*
 * Gson body of filters for a transaction report: agent, month, start and end dates, merchant,
 * product and a numeric report type. All fields are required and immutable, and the date strings
 * are not checked here.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class ReportRequest (
    @SerializedName("agentId")
    val agentId: Long,
    @SerializedName("yearAndMonth")
    val yearAndMonth: String,
    @SerializedName("startDate")
    val startDate : String,
    @SerializedName("endDate")
    val endDate : String,
    @SerializedName("merchantId")
    val merchantId: Long,
    @SerializedName("productId")
    val productId: Long,
    @SerializedName("transactionReportType")
    val transactionReportType: Long
    )
