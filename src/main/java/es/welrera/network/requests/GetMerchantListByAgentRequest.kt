/*
 * Wraps an agent id, as a string under key agentid, for a merchant listing.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class GetMerchantListByAgentRequest(
    @SerializedName("agentid" )
    val agentid: String
)
