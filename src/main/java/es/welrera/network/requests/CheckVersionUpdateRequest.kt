/*
 * Gson body with the app version string and an integer device type, both mutable.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class CheckVersionUpdateRequest(
    @SerializedName("appVersion")
    var appVersion: String,
    @SerializedName("deviceType")
    var deviceType: Int
)
