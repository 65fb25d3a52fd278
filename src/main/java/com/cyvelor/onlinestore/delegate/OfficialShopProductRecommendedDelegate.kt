/*
 * Callbacks for tapping a recommended official shop product or adding it to the cart.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.OfficialShopProductVO

interface OfficialShopProductRecommendedDelegate {
    fun onTapRecommendedItem(response : OfficialShopProductVO)
    fun onTapRecommendedAddToCart(item: OfficialShopProductVO)
}
