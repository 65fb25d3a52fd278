/*
 * Callback for a category tap, with a nullable item and its position.
 */
package com.cyvelor.onlinestore.delegate

import com.cyvelor.onlinestore.models.CategoryVO

interface CategoryDelegate {
    fun onTapCategory(item: CategoryVO?,position: Int)
}
