/*
 * Gson body for a password reset with agent id, token and the new password twice; nothing here
 * checks that they match.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class  ResetPasswordRequest (

    @SerializedName("agentId")
    val agentId: Long,

    @SerializedName("token")
    val token: String,

    @SerializedName("newPassword")
    val newPassword: String,

    @SerializedName("confirmPassword")
    val confirmPassword: String
)
