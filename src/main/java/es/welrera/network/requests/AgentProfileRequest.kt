/*
 * Gson request body carrying one agent id under the JSON key agentId.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class AgentProfileRequest(
    @SerializedName("agentId")
    val agentId: Int
)
