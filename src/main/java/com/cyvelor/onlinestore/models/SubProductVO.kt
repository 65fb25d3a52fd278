/*
 * Holds an Int image value and three price-related fields kept as strings, mapped by Gson through
 * SerializedName.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class SubProductVO {
    @SerializedName("image")
    var image:Int=0
    @SerializedName("discountPercent")
    var discountPercent:String = ""
    @SerializedName("price")
    var price:String = ""
    @SerializedName("discountPrice")
    var discountPrice:String = ""
}
