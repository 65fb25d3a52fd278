/*
 * Callbacks for a product tap (item nullable) and its add-to-cart tap.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.ProductItemVO

interface ProductItemDelegate{
    fun onTapProduct(item : ProductItemVO?)
    fun onTapAddToCart(response: ProductItemVO)
}
