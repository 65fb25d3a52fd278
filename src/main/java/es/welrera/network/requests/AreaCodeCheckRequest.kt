/*
 * Gson body pairing an area code with an agent id under the hyphenated keys area-code and
 * agent-id.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class AreaCodeCheckRequest(
    @SerializedName("area-code")
    val areaCode: String,
    @SerializedName("agent-id")
    val agentId: Int
)
