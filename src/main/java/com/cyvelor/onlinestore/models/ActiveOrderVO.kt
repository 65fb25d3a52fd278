/*
 * Gson-mapped summary of one order. The last three strings are nullable, while orderedDate and
 * totalCost are non-null text that defaults to empty.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class ActiveOrderVO {
    @SerializedName("orderId")
    var orderId: Long = 0L

    @SerializedName("orderedDate")
    var orderedDate: String = ""

    @SerializedName("totalCost")
    var totalCost: String = ""

    @SerializedName("orderCodeNo")
    var orderCodeNo: String? = ""

    @SerializedName("paymentType")
    var paymentType: String? = ""

    @SerializedName("orderStatusDesc")
    var orderStatusDesc: String? = ""
}
