/*
 * Gson body for a paged history query, where fromDate and toDate are sent as startDate and
 * endDate. currentPage has no @SerializedName, so Gson uses the field name.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class BalanceReceivedRequest(
    @SerializedName("agentid")
    val agentid: String,
    @SerializedName("searchYearAndMonth")
    val searchYearAndMonth: String,
    @SerializedName("startDate")
    val fromDate: String? = "",
    @SerializedName("endDate")
    val toDate: String? = "",
    var currentPage: Int
)
