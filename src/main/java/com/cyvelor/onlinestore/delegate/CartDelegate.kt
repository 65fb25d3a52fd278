/*
 * Callbacks for deleting a cart item or updating its quantity; every update argument except
 * reduceFlag may be null.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.CartItemVO

interface CartDelegate{
    fun onTapDeleteItem(item : CartItemVO)
    fun onUpdateCartItem(cartItemVO : CartItemVO?,quantity :Int?,position :Int?,reduceFlag: Boolean)
}
