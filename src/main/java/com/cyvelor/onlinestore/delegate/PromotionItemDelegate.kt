/*
 * Callbacks for tapping a promotion item or adding it to the cart.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.PromotionItemVO

interface PromotionItemDelegate{
    fun onTapItem(response : PromotionItemVO)
    fun onTapAddToCart(item : PromotionItemVO)
}
