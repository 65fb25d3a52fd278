/*
 * Callback for the go-to-shop action on an official shop category entry.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.OfficialShopVO

interface OfficialShopCategoryItemDelegate{
    fun onTapOfficialShopCategoryGoToShop(response : OfficialShopVO)
}
