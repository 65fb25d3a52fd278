/*
 * Creates RecyclerView rows for SubProductVO items, each an item_sub_product layout inside a
 * SubProductViewHolder that is given no delegate.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.SubProductVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.SubProductViewHolder

class SubProductAdapter(context: Context) : BaseAdapter<SubProductViewHolder, SubProductVO>() {
    val mContext = context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SubProductVO> {
        // The parent is passed only for layout params; attachToRoot false leaves attaching the row
        // to the RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sub_product, parent, false)
        return SubProductViewHolder(view)
    }
}
