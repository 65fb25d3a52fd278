/*
 * Sends a single nullable placeholder field named emptyString, which has a default when omitted.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class EmptyRequest(
    @SerializedName("emptyString")
    var emptyString: String?="",
)
