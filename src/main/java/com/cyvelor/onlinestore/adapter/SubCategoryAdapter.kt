/*
 * Builds RecyclerView rows for SubCategoryVO items by inflating item_sub_category and wrapping it
 * in a SubCategoryViewHolder. Every holder gets the same SubCategoryDelegate passed at
 * construction.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.SubCategoryDelegate
import com.cyvelor.onlinestore.models.SubCategoryVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.SubCategoryViewHolder

class SubCategoryAdapter(context: Activity, val delegate: SubCategoryDelegate) :
    BaseAdapter<SubCategoryViewHolder, SubCategoryVO>() {
    val mContext = context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SubCategoryVO> {
        // Inflates from parent.context rather than mContext, with attachToRoot false so the
        // RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sub_category, parent, false)
        return SubCategoryViewHolder(view, delegate)
    }
}
