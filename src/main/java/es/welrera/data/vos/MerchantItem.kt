/*
 * Minimal merchant record from JSON: an id, an optional name, and status and merchant-type codes.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class MerchantItem (
    @SerializedName("id")
    val id: Long,
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("status")
    val status: Int,
    @SerializedName("merchantType")
    val merchantType: Int,
)
