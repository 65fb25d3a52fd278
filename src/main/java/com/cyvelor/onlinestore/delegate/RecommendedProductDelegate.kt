/*
 * Callbacks for tapping a recommended product or adding it to the cart.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.RecommendedProductVO

interface RecommendedProductDelegate{
    fun onTapItem(response : RecommendedProductVO)
    fun onTapAddToCart(response:RecommendedProductVO)
}
