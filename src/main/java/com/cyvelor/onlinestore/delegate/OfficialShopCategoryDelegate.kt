/*
 * Callback fired when an official shop category is tapped.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.CategoryVO

interface OfficialShopCategoryDelegate {
    fun onTapOfficialCategory(data: CategoryVO)
}
