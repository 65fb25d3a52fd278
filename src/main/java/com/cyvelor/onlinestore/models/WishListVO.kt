/*
 * Holds one wish-list entry as Gson decodes it, each field bound to its SerializedName key.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class WishListVO{
    @SerializedName("id")
    var id:Long = 0
    @SerializedName("productId")
    var productId:Long = 0
    @SerializedName("name")
    var name:String = ""
    /**
     * Name and key are both spelled desctiprion, so JSON must send that exact key for this field
     * to fill.
     */
    @SerializedName("desctiprion")
    var desctiprion:String = ""
    @SerializedName("imageUrl")
    var imageUrl:String = ""
    @SerializedName("price")
    var price:String = ""
    @SerializedName("priceText")
    var priceText:String = ""
}
