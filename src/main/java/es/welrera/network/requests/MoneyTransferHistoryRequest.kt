/*
 * Filters money transfer history by agent id, by year-and-month, and by a from and to date.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

/**
 * The property yearandmonth is sent under the key searchYearAndMonth.
 */
class MoneyTransferHistoryRequest(
    @SerializedName("agentid")
    val agentid: String,
    @SerializedName("searchYearAndMonth")
    val yearandmonth: String,
    @SerializedName("fromDate")
    val fromDate: String,
    @SerializedName("toDate")
    val toDate: String

)
