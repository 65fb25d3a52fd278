package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

/**
 * The current password and both new passwords go out exactly as passed in.
 */
class ChangePasswordRequest(

    @SerializedName("agentId")
    val agentId: Long,

    @SerializedName("currentPassword")
    val currentPassword: String,

    @SerializedName("newPassword")
    val newPassword: String,

    @SerializedName("confirmPassword")
    val confirmPassword: String
)
