/*
 * Holds one promotion's full record as Gson decodes it: the same keyed fields as PromotionDataVO
 * plus the items in the promotion, with absent keys keeping their zero, empty-string or empty-list
 * defaults.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class PromotionDetailVO{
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
    @SerializedName("startDate")
    var startDate:String = ""
    @SerializedName("endDate")
    var endDate:String = ""
    @SerializedName("statusDesc")
    var statusDesc:String = ""
    /**
     * Starts as an empty mutable list, so a response without this key still yields a list that can
     * be iterated without a null check.
     */
    @SerializedName("promotionItemList")
    var promotionItemList:MutableList<PromotionItemVO> = mutableListOf()
}
