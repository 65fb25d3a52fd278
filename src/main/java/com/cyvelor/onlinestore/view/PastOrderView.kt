/*
 * Screen contract for the paged order history. The load-more flag is a read-only property here,
 * with a separate setter that takes a nullable value.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.OrderHistoryResponse

interface PastOrderView: BaseView {
    val loadMoreState: Boolean
    fun setLoadMoreState(loadMoreState: Boolean?)
    fun showPastOrder(response: OrderHistoryResponse)
}
