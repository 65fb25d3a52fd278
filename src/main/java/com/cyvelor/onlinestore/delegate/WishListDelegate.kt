/*
 * Callbacks to add or remove a wish list entry, each given its list position.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.WishListVO

interface WishListDelegate{
    fun onTapRemoveWishList(response : WishListVO,position: Int)
    fun onTapAddWishList(response : WishListVO,position: Int)
}
