/*
 * Callbacks for a product tap, a product's add-to-cart tap and a category tap.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.CategoryVO
import com.cyvelor.onlinestore.models.ProductVO

interface HomeItemDelegate {
    fun onTapItem(response : ProductVO)
    fun onTapAddToCart(item: ProductVO)
    fun onTapCategory(response : CategoryVO)
}
