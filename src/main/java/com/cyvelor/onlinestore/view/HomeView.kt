/*
 * Home screen contract: it receives the home screen data and the result of adding an item to the
 * cart.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.HomeResponse

interface HomeView: BaseView {
    fun showHomeScreenData(response: HomeResponse)
    fun showAddToCart(response: AddToCartResponse)
}
