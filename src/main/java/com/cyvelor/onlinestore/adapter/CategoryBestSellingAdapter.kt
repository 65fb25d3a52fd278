/*
 * Shows CategoryBestSellerVO entries as item_category_best_seller rows. Unlike most adapters here,
 * it passes no delegate to its holders, only the inflated view.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.CategoryBestSellerVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.CategoryBestSellerVH

class CategoryBestSellingAdapter(context: Activity) :
    BaseAdapter<CategoryBestSellerVH, CategoryBestSellerVO>() {
    val mContext = context
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<CategoryBestSellerVO> {
        // Inflated with the parent so its layout params apply, but left unattached for
        // RecyclerView to add.
        val dataView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category_best_seller, parent, false)
        return CategoryBestSellerVH(dataView)
    }
}
