/*
 * Past orders come from "orderResponses" but are read in Kotlin as the singular orderResponse.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.OrderHistoryVO

class OrderHistoryBody {
    @SerializedName("orderResponses")
    var orderResponse: List<OrderHistoryVO>? = ArrayList()
}
