/*
 * Gson logout body carrying the agent id as a String under agentid.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class  UserLogoutRequest (
    @SerializedName("agentid")
    val agentid: String

)
