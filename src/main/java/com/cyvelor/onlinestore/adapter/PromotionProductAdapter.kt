/*
 * Lists promoted products in a RecyclerView. Each row is inflated from the home promotion layout
 * and wrapped in a PromotionHomeViewHolder together with the hosting Activity and the
 * HomeItemDelegate.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.HomeItemDelegate
import com.cyvelor.onlinestore.models.ProductVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.PromotionHomeViewHolder

class PromotionProductAdapter(
    val mContext: Activity,
    val mDelegate: HomeItemDelegate
) : BaseAdapter<PromotionHomeViewHolder, ProductVO>() {
    /**
     * viewType is ignored, so every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ProductVO> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_promotion, parent, false)
        return PromotionHomeViewHolder(view,mContext,mDelegate)
    }

}
