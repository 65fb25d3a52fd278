/*
 * Callbacks for taps on an official shop's brand or its card.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.OfficialShopVO

interface HomeOfficialShopBrandDelegate{
    fun onTapOfficialShopBrand(response : OfficialShopVO)
    fun onTapOfficialShopCard(response : OfficialShopVO)
}
