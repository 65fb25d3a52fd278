/*
 * Holds one township with its zone and delivery fee as Gson decodes them from JSON.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class TownshipVO{
    @SerializedName("id")
    var id:Long? = 0
    @SerializedName("townshipName")
    var townshipName:String?  = ""
    @SerializedName("zoneId")
    var zoneId:Int? = 0
    /**
     * A nullable Long, while deliveryFeeDesc below is non-null, so only the numeric fee needs a
     * null check.
     */
    @SerializedName("deliveryFee")
    var deliveryFee:Long? = 0
    @SerializedName("deliveryFeeDesc")
    var deliveryFeeDesc:String = ""
}
