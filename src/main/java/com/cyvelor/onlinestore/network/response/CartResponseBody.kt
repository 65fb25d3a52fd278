/*
 * Cart contents: a numeric total, its display string and CartItemVO rows under cartResponses. The
 * rows are a MutableList, unlike the read-only lists in other bodies, so entries can be changed in
 * place.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.CartItemVO
import java.util.ArrayList

class CartResponseBody {
    @SerializedName("totalCost")
    var totalCost: Double? = 0.0
    @SerializedName("totalCostDesc")
    var totalCostDesc: String? = ""
    @SerializedName("cartResponses")
    var cartResponses: MutableList<CartItemVO>? = ArrayList()
}
