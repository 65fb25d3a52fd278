/*
 * Creates rows for past orders. Each row is inflated from the past-order layout and given to a
 * view holder together with the delegate supplied at construction, so actions on an order are
 * reported through that delegate.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.PastOrderDelegate
import com.cyvelor.onlinestore.models.OrderHistoryVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.PastOrderViewHolder

class PastOrderAdapter(context: Context,
                       delegate: PastOrderDelegate):
    BaseAdapter<PastOrderViewHolder, OrderHistoryVO>()  {
    val mContext = context
    val mDelegate = delegate
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType  : Int
    ): BaseViewHolder<OrderHistoryVO> {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_past_order, parent, false)
        return PastOrderViewHolder(view,mDelegate)
    }
}
