/*
 * Same fields and JSON keys as BalanceReceivedRequest, with currentPage named explicitly. Because
 * currentPage is a var, one instance can be reused to request later pages.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class BalanceSendRequest(
    @SerializedName("agentid")
    val agentid: String,
    @SerializedName("searchYearAndMonth")
    val searchYearAndMonth: String,
    @SerializedName("startDate")
    val fromDate: String? = "",
    @SerializedName("endDate")
    val toDate: String? = "",
    @SerializedName("currentPage")
    var currentPage: Int

)
