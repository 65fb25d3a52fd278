/*
 * Screen contract that receives the brand list or a BaseView failure.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.BrandResponse

interface BrandView: BaseView {
    fun showBrandList(response: BrandResponse)
}
