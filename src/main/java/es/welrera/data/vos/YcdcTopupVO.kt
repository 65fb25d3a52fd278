/*
 * Gson data holder for a status, code and amount, each read from the JSON key of the same name and
 * nullable.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class YcdcTopupVO(
        @field:SerializedName("status")
        val status: String? = "",
        @field:SerializedName("topupCode")
        val topupCode: String? = "",
        @field:SerializedName("topupAmount")
        val topupAmount: String? = "")
