/*
 * Callback for a tap on a product image, with its position and item.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.ItemVO

interface ProductImageDelegate {
    fun onTapProductImage(position:Int,item :ItemVO)
}
