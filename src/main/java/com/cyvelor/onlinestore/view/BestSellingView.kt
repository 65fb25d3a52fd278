/*
 * Screen contract for a paged best-selling list whose items can be added to the cart. The view
 * holds the load-more flag, which its caller reads and sets.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.BestSellingResponse

interface BestSellingView: BaseView {
    fun getLoadMoreState(): Boolean
    fun setLoadMoreState(loadMoreState: Boolean?)
    fun showAddToCart(response: AddToCartResponse)
    fun showBestSelling(response: BestSellingResponse)
}
