/*
 * Screen contract that receives the filtered product list from a search.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.SearchFilterResponse

interface SearchFilterView: BaseView {
    fun showFilterProductList(response: SearchFilterResponse)
}
