/*
 * Describes one top-up item; all four properties are nullable with defaults, and commissionAmount
 * is held as a String.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class TopUpItemVO(
    @SerializedName("id")
    val id: Int? = 0,
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("description")
    val description: String? = "",
    @SerializedName("commissionAmount")
    val commissionAmount: String? = "",
)
