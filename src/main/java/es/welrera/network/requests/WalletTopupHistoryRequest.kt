/*
 * Gson body with agent id and a month, which is sent as searchYearAndMonth.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class  WalletTopupHistoryRequest (
    @SerializedName("agentid")
    val agentid: String,

    @SerializedName("searchYearAndMonth")
    val yearandmonth: String
)
