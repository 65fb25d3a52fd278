/*
 * Ycdc top-up history request; the Kotlin fields fromDate and toDate serialize as the JSON keys
 * startDate and endDate.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class YcdcTopupHistoryRequest(
    @SerializedName("startDate")
    val fromDate: String? = "",
    @SerializedName("endDate")
    val toDate: String? = ""
)
