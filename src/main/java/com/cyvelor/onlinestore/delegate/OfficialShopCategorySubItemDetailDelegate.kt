/*
 * Callbacks for opening an official shop product's detail or going to its shop, each given the
 * tapped product.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.OfficialShopProductVO

interface OfficialShopCategorySubItemDetailDelegate {
    fun onTapOfficialShopBrandItemDetail(response: OfficialShopProductVO)
    fun onTapOfficialShopBrandItemGoToShop(response: OfficialShopProductVO)
}
