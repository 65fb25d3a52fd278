/*
 * Same three callbacks as HomeItemDelegate (item tap, add to cart, category tap), but for the
 * official shop home page.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.CategoryVO
import com.cyvelor.onlinestore.models.ProductVO

interface OfficialShopHomePageItemDelegate {
    fun onTapItem(response : ProductVO)
    fun onTapAddToCart(item: ProductVO)
    fun onTapCategory(response : CategoryVO)
}
