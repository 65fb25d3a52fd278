/*
 * Checkout screen contract. It receives the data loaded ahead of ordering and the result of
 * confirming the order.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.OrderConfirmResponse
import com.cyvelor.onlinestore.network.response.OrderPreLoadResponse

interface CheckoutView: BaseView {
    fun showOrderPreloadResponse(response: OrderPreLoadResponse)
    fun orderConfirm(response: OrderConfirmResponse)
}
