/*
 * Builds the rows for a list of order items, each inflated from the order-item layout and wrapped
 * in a view holder that is given no callback.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.OrderItemVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.OrderItemViewHolder

class OrderItemAdapter (context: Context) :
    BaseAdapter<OrderItemViewHolder, OrderItemVO>() {
    val mContext = context
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<OrderItemVO> {
        // Passing the parent with false takes its layout params without attaching the view, and
        // the list adds the row itself.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_orderitems, parent, false)
        return OrderItemViewHolder(view)
    }
}
