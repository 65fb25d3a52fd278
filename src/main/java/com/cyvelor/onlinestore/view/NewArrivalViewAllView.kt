/*
 * Screen contract for a paged list of all new arrivals with add-to-cart. The list arrives as
 * PromoAllResponse, and the view holds the load-more flag that its caller reads and sets.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.PromoAllResponse

interface NewArrivalViewAllView: BaseView {
    fun getLoadMoreState(): Boolean
    fun setLoadMoreState(loadMoreState: Boolean?)
    fun showAddToCart(response: AddToCartResponse)
    fun showNewArrivalViewAll(response: PromoAllResponse)
}
