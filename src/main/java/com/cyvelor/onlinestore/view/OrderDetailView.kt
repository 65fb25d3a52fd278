/*
 * Screen contract that receives one order's detail or a BaseView failure.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.OrderDetailResponse

interface OrderDetailView: BaseView {
    fun orderDetailData(response: OrderDetailResponse)
}
