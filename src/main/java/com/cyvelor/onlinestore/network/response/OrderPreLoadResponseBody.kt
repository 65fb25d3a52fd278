/*
 * Holds the pre-checkout summary: address, tax, cash-back, delivery fee and total, both as numbers
 * and as ready-made text. It also carries the customer, the payment type choices and the cart
 * items. Numeric fields default to 0 and strings to empty when their keys are missing.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.CartItemVO
import com.cyvelor.onlinestore.models.CustomerVO
import com.cyvelor.onlinestore.models.PyamentTypeVO

class OrderPreLoadResponseBody {

    @SerializedName("addressId")
    var addressId: Long = 0

    @SerializedName("commercialTax")
    var commercialTax: Int = 0

    @SerializedName("commercialTaxAmount")
    var commercialTaxAmount: Int = 0

    @SerializedName("customerCashBack")
    var customerCashBack: Int = 0

    /**
     * The JSON key is "deliverFee", without the y used in the delivery text field's key.
     */
    @SerializedName("deliverFee")
    var deliverFee: Int = 0

    @SerializedName("totalCost")
    var totalCost: Int = 0


    @SerializedName("totalCostText")
    var totalCostText: String = ""

    @SerializedName("deliveryCostText")
    var deliveryCostText: String = ""

    @SerializedName("commercialTaxText")
    var commercialTaxText: String = ""

    @SerializedName("commercialTaxAmountText")
    var commercialTaxAmountText: String = ""

    @SerializedName("customerCashBackText")
    var customerCashBackText: String = ""

    @SerializedName("customer")
    var customer: CustomerVO? = CustomerVO()

    @SerializedName("paymentTypeList")
    var paymentTypeList: List<PyamentTypeVO>? = ArrayList()

    /**
     * The key "cartitemList" must match the server's exact casing for Gson to fill it.
     */
    @SerializedName("cartitemList")
    var cartitemList: List<CartItemVO>? = ArrayList()

    @SerializedName("fullAddress")
    var fullAddress: String = ""
}
