/*
 * Lists promotions in a RecyclerView. Each row is inflated from the promotion item layout and
 * wrapped in a PromotionItemViewHolder that holds the hosting Activity and the PromotionDelegate.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.PromotionDelegate
import com.cyvelor.onlinestore.models.PromotionDataVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.PromotionItemViewHolder

class PromotionAdapter(
    val mContext: Activity,
    val mdelegate: PromotionDelegate
) : BaseAdapter<PromotionItemViewHolder, PromotionDataVO>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<PromotionDataVO> {
        // Inflating with the parent's context gives the row the list's theme, and attachToRoot
        // false leaves adding the view to RecyclerView.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_promotion, parent, false)
        return PromotionItemViewHolder(view, mContext, mdelegate)
    }

}
