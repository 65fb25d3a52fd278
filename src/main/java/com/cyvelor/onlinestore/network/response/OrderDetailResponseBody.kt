/*
 * Full view of one order as returned by the server. It holds the customer, ids and status, display
 * texts for costs, fees and payment type, the rating and review, tax and cash-back values, and the
 * item list. All properties are nullable with defaults, so an absent key keeps its default while a
 * JSON null gives null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.CustomerVO
import com.cyvelor.onlinestore.models.OrderItemVO

class OrderDetailResponseBody {
    @SerializedName("customer")
    var customer: CustomerVO? = null

    /**
     * orderId is Int here but Long in OrderConfirmResponseBody, so values cannot be passed between
     * them without conversion.
     */
    @SerializedName("orderId")
    var orderId: Int? = 0

    @SerializedName("orderNo")
    var orderNo: String? = ""

    @SerializedName("orderQrCodeUrl")
    var orderQrCodeUrl: String? = ""

    @SerializedName("totalCostText")
    var totalCostText: String? = ""

    @SerializedName("originalTotalCostText")
    var originalTotalCostText: String? = ""

    @SerializedName("itemCostText")
    var itemCostText: String? = ""

    @SerializedName("deliveryFeeText")
    var deliveryFeeText: String? = ""

    @SerializedName("paymentTypeName")
    var paymentTypeName: String? = ""

    @SerializedName("orderStatusCode")
    var orderStatusCode: Int? = 0

    @SerializedName("orderStatusDesc")
    var orderStatusDesc: String? = ""

    @SerializedName("ratingPoint")
    var ratingPoint: Int? = 0

    @SerializedName("review")
    var review: String? = ""

    @SerializedName("remark")
    var remark: String? = ""

    /**
     * Tax and cash-back are Double here, unlike the Int fields of the confirm and preload bodies.
     */
    @SerializedName("commercialTax")
    var commercialTax: Double? = 0.0

    @SerializedName("commercialTaxAmount")
    var commercialTaxAmount: Double? = 0.0

    @SerializedName("commercialTaxAmountText")
    var commercialTaxAmountText: String? = ""

    @SerializedName("cashBackAmount")
    var cashBackAmount: Double? = 0.0

    @SerializedName("cashBackAmountText")
    var cashBackAmountText: String? = ""

    @SerializedName("itemList")
    var itemList: List<OrderItemVO>? = ArrayList()
}
