/*
 * Screen contract for a product list filtered by subcategory. It receives the subcategory list,
 * the sorting options and each page of products, and can add products to the cart.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.GetProductBySubcategoryResponse
import com.cyvelor.onlinestore.network.response.GetProductSortingTypeListResponse
import com.cyvelor.onlinestore.network.response.SubCategoryResponse

interface ProductListView: BaseView {
    /**
     * The view holds the paging flag; the caller reads it before asking for more products and sets
     * it as it changes.
     */
    fun getLoadMoreState(): Boolean
    fun setLoadMoreState(loadMoreState: Boolean?)
    fun showSubCategoryList(response: SubCategoryResponse)
    fun showSortingTypeList(response: GetProductSortingTypeListResponse)
    fun showGetProductsBySubCategory(response: GetProductBySubcategoryResponse)
    fun showAddToCart(response: AddToCartResponse)
}
