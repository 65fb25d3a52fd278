/*
 * Gson date-range body; fromDate and toDate serialize as startDate and endDate.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class YcdcBillHistoryRequest(
    @SerializedName("startDate")
    val fromDate: String? = "",

    @SerializedName("endDate")
    val toDate: String? = ""

)
