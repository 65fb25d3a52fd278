/*
 * Screen contract that receives the official shops listed under one category, or a BaseView
 * failure.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.OfficialShopListByCategoryResponse

interface OfficialShopListByCategoryView: BaseView {
    fun showOfficialShopListByCategory(response: OfficialShopListByCategoryResponse)
}
