/*
 * Merchant entry carrying both a remote image path and a local drawable resource id.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

import es.welrera.R

/**
 * As a data class, equality and copy cover all six fields, and localImagePath defaults to a
 * bundled drawable id.
 */
data class MerchantVO (
    @SerializedName("id")
    val id: Long,
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("imagePath")
    val imagePath: String? = "",
    @SerializedName("localImagePath")
    val localImagePath: Int? = R.drawable.mpt_operator,
    @SerializedName("status")
    val status: Int,
    @SerializedName("merchantType")
    val merchantType: Int,

    )
