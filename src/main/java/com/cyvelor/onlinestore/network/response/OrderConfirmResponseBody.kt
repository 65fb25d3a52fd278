/*
 * Describes a confirmed order as Gson builds it from the server's data object. It holds numeric
 * amounts and ids alongside display-ready text for totals, item, delivery, tax and cash-back
 * costs. It also carries the QR code and payment links, a remark and the ordered items. Every
 * property has a non-null default, which stays in place when its key is absent.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.OrderItemVO

class OrderConfirmResponseBody {
    /**
     * Amounts are Int, so a decimal number in the JSON makes Gson throw rather than round.
     */
    @SerializedName("cashBackAmount")
    var cashBackAmount: Int = 0
    @SerializedName("commercialTax")
    var commercialTax: Int = 0
    @SerializedName("orderId")
    var orderId: Long = 0
    @SerializedName("orderStatusCode")
    var orderStatusCode: Int = 0


    @SerializedName("orderNo")
    var orderNo: String = ""

    @SerializedName("orderStatusDesc")
    var orderStatusDesc: String = ""

    @SerializedName("totalCostText")
    var totalCostText: String = ""

    @SerializedName("itemCostText")
    var itemCostText: String = ""

    @SerializedName("deliveryCostText")
    var deliveryCostText: String = ""

    @SerializedName("orderQrCodeUrl")
    var orderQrCodeUrl: String = ""

    @SerializedName("paymentURL")
    var paymentURL: String = ""

    @SerializedName("remark")
    var remark: String = ""

    @SerializedName("commercialTaxText")
    var commercialTaxText: String = ""

    @SerializedName("commercialTaxAmountText")
    var commercialTaxAmountText: String = ""

    @SerializedName("cashBackAmountText")
    var cashBackAmountText: String = ""

    @SerializedName("orderItemList")
    var orderItemList: List<OrderItemVO> = ArrayList()
}
