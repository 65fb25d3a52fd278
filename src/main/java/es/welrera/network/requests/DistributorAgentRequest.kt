/*
 * Requests distributor agent data for one agent id, filtered by year-and-month and by start and
 * end dates, all sent as strings.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class DistributorAgentRequest(
    @SerializedName("distributorAgentId")
    val distributorAgentId: Long,
    @SerializedName("yearAndMonth" )
    val yearAndMonth: String,

    @SerializedName("startDate")
    val startDate: String,
    @SerializedName("endDate")
    val endDate: String

)
