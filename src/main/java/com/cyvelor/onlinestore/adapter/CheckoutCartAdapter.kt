/*
 * Lists CartItemVO entries as item_orderitems rows bound by CheckoutCartViewHolder. Unlike
 * CartItemAdapter, it takes no delegate, so each holder gets only the view.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.CartItemVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.CheckoutCartViewHolder
import com.cyvelor.onlinestore.viewholders.OrderItemViewHolder

/**
    Adapter - [CartItemVO]
**/
class CheckoutCartAdapter(context: Context) : BaseAdapter<OrderItemViewHolder, CartItemVO>() {
    val mContext = context

    /**
    create holder for [CheckoutCartViewHolder]
     **/
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<CartItemVO> {
        // Same CartItemVO type as CartItemAdapter, but with a different row layout and holder.
        val dataView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_orderitems, parent, false)
        return CheckoutCartViewHolder(dataView)
    }
}
