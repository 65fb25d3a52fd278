/*
 * Screen contract that receives the category list and, through a separate callback, a subcategory
 * list.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.CategoryResponse
import com.cyvelor.onlinestore.network.response.SubCategoryResponse

interface CategoryView: BaseView {
    fun showCategoryList(response: CategoryResponse)
    fun showSubCategoryList(response: SubCategoryResponse)
}
