/*
 * Screen contract for the cart. It receives the cart contents and the separate results of updating
 * an item or removing one.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.CartResponse
import com.cyvelor.onlinestore.network.response.RemoveCartResponse
import com.cyvelor.onlinestore.network.response.UpdateCartResponse

interface CartView: BaseView {
    fun showCarts(response: CartResponse)
    fun updateCart(updateCartResponse: UpdateCartResponse)
    fun removeFromCart(baseResponse: RemoveCartResponse)
}
