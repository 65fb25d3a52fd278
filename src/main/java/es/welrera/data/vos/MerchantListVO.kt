/*
 * Titled group of MerchantVO entries under one merchantType, whose title and type default to empty
 * and 0.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class MerchantListVO(
    @SerializedName("title")
    val title: String? = "",
    @SerializedName("merchantType")
    val merchantType: Int? = 0,
    @SerializedName("merchants")
    val merchants: List<MerchantVO>?
)
