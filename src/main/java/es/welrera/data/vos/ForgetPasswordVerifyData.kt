/*
 * Holds the agent id and an optional token from forgotten-password verification.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class ForgetPasswordVerifyData(
    @SerializedName("agentid")      val agentid     : Long,
    @SerializedName("token")        val token       : String? = ""
)
