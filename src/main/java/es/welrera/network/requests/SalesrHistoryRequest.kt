/*
 * Gson body for paged sales history. Several Kotlin names differ from the JSON keys: yearandmonth
 * is sent as searchYearAndMonth, and fromDate and toDate as startDate and endDate.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

/**
 * currentPage is the only var, so the same instance can be moved to another page.
 */
class  SalesrHistoryRequest (
    @SerializedName("agentid")
    val agentid: String,

    @SerializedName("searchYearAndMonth")
    val yearandmonth: String,

    @SerializedName("startDate")
    val fromDate: String,

    @SerializedName("endDate")
    val toDate: String,

    @SerializedName("transactionType")
    val transactionType: Int,
    @SerializedName("currentPage")
    var currentPage: Int
    )
