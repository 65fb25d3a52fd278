/*
 * Screen contract for an official shop's product list. It also receives the sorting options,
 * delivered through a separate callback from the products themselves.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.GetProductSortingTypeListResponse
import com.cyvelor.onlinestore.network.response.OfficialShopProductsResponse

interface OfficialShopProductsView : BaseView {
    fun showOfficialShopProducts(response: OfficialShopProductsResponse)
    fun showSortingTypeList(response: GetProductSortingTypeListResponse)
}
