/*
 * Holds one banner's id, title and image URL as Gson decodes them; all three are val, so Kotlin
 * code can only read them.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class ShopBannerVO {
    @SerializedName("bannerId")
    val bannerId:Long? = 0
    @SerializedName("bannerTitle")
    val bannerTitle:String = ""
    @SerializedName("bannerImageUrl")
    val bannerImageUrl:String = ""
}
