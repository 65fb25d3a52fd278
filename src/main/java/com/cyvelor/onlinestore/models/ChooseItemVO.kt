/*
 * Immutable item choice whose image is read from the lowercase JSON key itemimage.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

data class ChooseItemVO(
    @SerializedName("itemimage")
    val itemImage: Int = 0,
    @SerializedName("itemName")
    val itemName: String = ""
)
