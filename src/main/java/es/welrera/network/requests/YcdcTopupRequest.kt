/*
 * Ycdc top-up request body carrying a single topupCode, which defaults to an empty string.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class YcdcTopupRequest(
    @SerializedName("topupCode")
    val topupCode: String? = ""
)
