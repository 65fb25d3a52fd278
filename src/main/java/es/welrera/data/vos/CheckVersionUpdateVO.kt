/*
 * Holds a version check result: latest and checked version strings, a message, a new-version flag
 * and store or web links for the update.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable var, so each can be null or reassigned.
 */
class CheckVersionUpdateVO(
    @SerializedName("latestVersion") var latestVersion: String? = "",
    @SerializedName("checkVersion") var checkVersion: String? = "",
    @SerializedName("versionCheckMessage") var versionCheckMessage: String? = "",
    @SerializedName("newVersionAvailable") var newVersionAvailable: Boolean? = false,
    @SerializedName("playStoreUrl") var playStoreUrl: String? = "",
    @SerializedName("iosAppUrl") var iosAppUrl: String? = "",
    @SerializedName("webLinkUrl") var webLinkUrl: String? = ""
)
