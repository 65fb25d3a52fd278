/*
 * Screen contract that receives the shop list or a BaseView failure.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.ShopListResponse

interface ShopListView:BaseView {
    fun showShopList(response: ShopListResponse)
}
