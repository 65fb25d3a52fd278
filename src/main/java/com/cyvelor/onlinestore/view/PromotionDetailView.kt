/*
 * Screen contract that receives one promotion's detail and the result of adding one of its items
 * to the cart.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.PromotionResponse

interface PromotionDetailView: BaseView {
    fun showPromotionDetailData(response: PromotionResponse)
    fun showAddToCart(response: AddToCartResponse)
}
