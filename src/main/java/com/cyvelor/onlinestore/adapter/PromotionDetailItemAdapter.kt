/*
 * Lists the items inside a promotion. Each row is inflated from the promotion detail item layout
 * and wrapped in a PromotionDetailItemViewHolder that receives the PromotionItemDelegate.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.PromotionItemDelegate
import com.cyvelor.onlinestore.models.PromotionItemVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.PromotionDetailItemViewHolder
import com.cyvelor.onlinestore.viewholders.PromotionHomeViewHolder

class PromotionDetailItemAdapter(
    context: Activity,
    val mDelegate: PromotionItemDelegate
) : BaseAdapter<PromotionHomeViewHolder, PromotionItemVO>() {
    val mContext = context
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<PromotionItemVO> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_promotion_detail_item, parent, false)
        // One holder is made per created view, and RecyclerView reuses it for later items as rows
        // scroll in and out.
        return PromotionDetailItemViewHolder(view,mDelegate)
    }

}
