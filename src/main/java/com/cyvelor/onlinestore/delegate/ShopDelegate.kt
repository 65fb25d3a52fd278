/*
 * Callback for a get-directions request for the given shop.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.ShopVO

interface ShopDelegate {
    fun onTapGetDirection(response : ShopVO)
}
