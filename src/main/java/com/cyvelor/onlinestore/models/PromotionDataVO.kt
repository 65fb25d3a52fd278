/*
 * Holds one promotion summary as Gson decodes it, each field bound to the JSON key in its
 * SerializedName; keys missing from the JSON keep the zero or empty-string defaults.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class PromotionDataVO{
    @SerializedName("id")
    var id:Long = 0
    @SerializedName("status")
    var status:Int = 0
    @SerializedName("promotionTitle")
    var promotionTitle:String = ""
    @SerializedName("promotionImage")
    var promotionImage:String = ""
    @SerializedName("shortDesc")
    var shortDesc:String = ""
    @SerializedName("longDesc")
    var longDesc:String = ""
    /**
     * Dates stay as raw strings; nothing here parses or range-checks them.
     */
    @SerializedName("startDate")
    var startDate:String = ""
    @SerializedName("endDate")
    var endDate:String = ""
    @SerializedName("statusDesc")
    var statusDesc:String = ""
}
