/*
 * Screen contract for a paged list of active orders; the implementing view holds the load-more
 * flag that its caller reads and sets.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.ActiveOrderResponse

interface ActiveOrderView: BaseView {
    fun getLoadMoreState(): Boolean
    fun setLoadMoreState(loadMoreState: Boolean?)
    fun activeOrder(response: ActiveOrderResponse)
}
