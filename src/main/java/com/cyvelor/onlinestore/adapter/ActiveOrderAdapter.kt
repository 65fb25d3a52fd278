/*
 * Feeds ActiveOrderVO items to a RecyclerView as item_active_orders rows; item storage comes from
 * BaseAdapter and binding from ActiveOrderViewHolder.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.ActiveOrderDelegate
import com.cyvelor.onlinestore.models.ActiveOrderVO
import com.cyvelor.onlinestore.viewholders.ActiveOrderViewHolder
import com.cyvelor.onlinestore.viewholders.BaseViewHolder

class ActiveOrderAdapter(context: Context, delegate: ActiveOrderDelegate) : BaseAdapter<ActiveOrderViewHolder,ActiveOrderVO>() {
    val mContext = context
    val mDelegate = delegate
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ActiveOrderVO> {
        // Inflated from the parent's context with attachToRoot false, because RecyclerView
        // attaches the row itself. Each holder gets mDelegate, so row taps reach the caller.
        val dataView = LayoutInflater.from(parent.context).inflate(R.layout.item_active_orders,parent, false)
        return  ActiveOrderViewHolder(dataView,mDelegate)
    }


}
