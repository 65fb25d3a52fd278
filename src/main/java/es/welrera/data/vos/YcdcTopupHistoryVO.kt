/*
 * Gson data holder whose fields are filled from the JSON keys named in each SerializedName; every
 * field is a nullable type, so readers must handle null as well as the defaults.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
class YcdcTopupHistoryVO(
        @field:SerializedName("id")
        val id: Int? = 0,
        @field:SerializedName("topupCode")
        val topupCode: String? = "",
        @field:SerializedName("topupAmount")
        val topupAmount: String? = "",
        @field:SerializedName("agentId")
        val agentId: Int? = 0,
        @field:SerializedName("createdDate")
        val createdDate: String? = "")
