/*
 * Gson-mapped cart line, giving item details, quantities and costs. Each numeric price has a
 * matching preformatted text field, and every field is nullable with a zero or empty default.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class CartVO {
    @SerializedName("cartId")
    var cartId: Long? = 0

    @SerializedName("itemId")
    var itemId: Int? = 0

    @SerializedName("itemName")
    var itemName: String? = ""

    @SerializedName("description")
    var description: String? = ""

    @SerializedName("itemImageUrl")
    var itemImageUrl: String? = ""

    @SerializedName("totalQuantity")
    var totalQuantity: Int? = 0

    /**
     * The numeric prices and their Desc texts are deserialized separately as sent. Nothing here
     * recomputes either or keeps the two in step.
     */
    @SerializedName("unitPrice")
    var unitPrice: Double? = 0.0

    @SerializedName("totalPrice")
    var totalPrice: Double? = 0.0

    @SerializedName("totalCost")
    var totalCost: Double? = 0.0

    @SerializedName("unitPriceDesc")
    var unitPriceDesc: String? = ""

    @SerializedName("totalPriceDesc")
    var totalPriceDesc: String? = ""

    @SerializedName("totalCostDesc")
    var totalCostDesc: String? = ""

    @SerializedName("discountText")
    var discountText: String? = ""

    @SerializedName("originalItemCostText")
    var originalItemCostText: String? = ""

    @SerializedName("totalCartQty")
    var totalCartQty: Int? = 0
}
