/*
 * Holds one past order read from JSON by Gson. The first three properties are non-nullable, while
 * the code, payment and status fields accept null.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class OrderHistoryVO {

    @SerializedName("orderId")
    var orderId: Long = 0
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
