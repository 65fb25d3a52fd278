/*
 * Carries an error returned as JSON: a code and a message, plus version-check details and download
 * links for several app stores and the web.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "fieldCode" maps to fieldErrorCode, and neither it nor errorMessage has a default.
 */
class ErrorVO constructor(
    @SerializedName("fieldCode")
    val fieldErrorCode: Int,

    @SerializedName("errorMessage")
    val errorMessage: String,

    @SerializedName("latestVersion")
    var latestVersion: String? = "",

    @SerializedName("checkVersion")
    var checkVersion: String? = "",

    @SerializedName("versionCheckMessage")
    var versionCheckMessage: String? = "",

    @SerializedName("newVersionAvailable")
    var newVersionAvailable: Boolean? = false,

    @SerializedName("playStoreUrl")
    var playStoreUrl: String? = "",

    @SerializedName("iosAppUrl")
    var iosAppUrl: String? = "",

    @SerializedName("huaweiAppStoreUrl")
    var huaweiAppStoreUrl: String? = "",

    @SerializedName("webLinkUrl")
    var webLinkUrl: String? = ""
)
