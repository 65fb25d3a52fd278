/*
 * Product detail screen contract. It receives the product itself and three results: adding it to
 * the wish list, removing it from the wish list, and adding it to the cart.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.AddWishListResponse
import com.cyvelor.onlinestore.network.response.ProductDetailResponse
import com.cyvelor.onlinestore.network.response.RemoveWishListByProductResponse

interface ProductDetailView: BaseView {
    /**
     * Removal reports through RemoveWishListByProductResponse, which is a different type from the
     * one WishListView uses.
     */
    fun showProductDetail(response: ProductDetailResponse)
    fun addWishListSuccess(response: AddWishListResponse)
    fun removeWishListSuccess(baseResponse: RemoveWishListByProductResponse)
    fun showAddToCart(response: AddToCartResponse)
}
