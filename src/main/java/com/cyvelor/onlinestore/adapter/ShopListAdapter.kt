/*
 * Builds shop-card rows for BaseAdapter, which owns the ShopVO list and binds each row; every
 * holder is given the same delegate.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.ShopDelegate
import com.cyvelor.onlinestore.models.ShopVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.ShopListViewHolder

/**
 * Shop cards under the shop map (a ViewPager2 page each). The direction action goes to delegate.
 */
class ShopListAdapter(context: Activity, val delegate: ShopDelegate) :
    BaseAdapter<ShopListViewHolder, ShopVO>() {
    val mContext = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ShopVO> {
        // Inflated against the parent without attaching, so the card takes its layout params from
        // it and RecyclerView adds it itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_shop_location, parent, false)
        return ShopListViewHolder(view, delegate)
    }
}
