/*
 * Holds one line of an order, read from JSON by Gson.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class OrderItemVO{
    @SerializedName("orderItemId") var orderItemId:Long? =0
    @SerializedName("name") var name:String? =""
    @SerializedName("description") var description:String? =""
    /**
     * Costs and discount arrive as ready-made text rather than numbers, while totalItem is a count
     * held as Long.
     */
    @SerializedName("originalItemCostText") var originalItemCostText:String? =""
    @SerializedName("itemCostText") var itemCostText:String? =""
    @SerializedName("discountText") var discountText:String? =""
    @SerializedName("totalItem") var totalItem:Long? =0
    @SerializedName("itemImageUrl") var itemImageUrl:String? =""
}
