/*
 * Holds an agent id, kept as a string, and a year-and-month filter for top-up history; both fields
 * have defaults.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class CreditTopUpHistoryRequest(
    @SerializedName("agentid")
    val agentid: String = "0",
    @SerializedName("searchYearAndMonth")
    val searchYearAndMonth: String = ""

)
