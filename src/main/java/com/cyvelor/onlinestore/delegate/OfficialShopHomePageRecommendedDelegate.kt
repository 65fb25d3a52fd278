/*
 * Callbacks for a recommended product tap, its add-to-cart tap and a category tap on the official
 * shop home page, with names prefixed by Recommended.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.CategoryVO
import com.cyvelor.onlinestore.models.ProductVO

interface OfficialShopHomePageRecommendedDelegate {
    fun onTapRecommendedItem(response : ProductVO)
    fun onTapRecommendedAddToCart(item: ProductVO)
    fun onTapRecommendedCategory(response : CategoryVO)
}
