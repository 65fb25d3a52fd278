/*
 * Gson body linking an agent id to a device token string.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class UpdateTokenRequest(
    @SerializedName("agentId")
    val agentId: Long,
    @SerializedName("deviceToken")
    val deviceToken: String
)
