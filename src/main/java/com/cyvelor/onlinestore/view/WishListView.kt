/*
 * Wish list screen contract. It receives the list itself and the results of adding an item and
 * removing one; removal uses RemoveWishListResponse rather than the by-product type.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.AddWishListResponse
import com.cyvelor.onlinestore.network.response.RemoveWishListResponse
import com.cyvelor.onlinestore.network.response.WishListResponse

interface WishListView: BaseView {
    fun showWishListSuccess(response: WishListResponse)
    fun addWishListSuccess(response: AddWishListResponse)
    fun removeWishListSuccess(baseResponse: RemoveWishListResponse)
}
