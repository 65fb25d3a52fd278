/*
 * Screen contract that receives an official shop's home data or a BaseView failure.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.OfficialShopHomeResponse

interface OfficialShopHomeView : BaseView {
    fun showOfficialShopHome(response: OfficialShopHomeResponse)
}
