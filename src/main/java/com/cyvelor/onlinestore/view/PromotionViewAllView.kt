/*
 * Screen contract for a paged list of all promotions with add-to-cart, where the view holds the
 * load-more flag that its caller reads and sets.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.PromoAllResponse

interface PromotionViewAllView: BaseView {
    fun getLoadMoreState(): Boolean
    fun setLoadMoreState(loadMoreState: Boolean?)
    fun showPromotionViewAll(response: PromoAllResponse)
    fun showAddToCart(response: AddToCartResponse)
}
