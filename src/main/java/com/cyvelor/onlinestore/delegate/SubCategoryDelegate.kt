/*
 * Callback fired when a sub-category entry is tapped.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.SubCategoryVO

interface SubCategoryDelegate{
    fun onTapSubCategory(item: SubCategoryVO)
}
