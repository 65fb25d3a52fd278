/*
 * Produces RecyclerView rows for WishListVO items from item_wishlist, each wrapped in a
 * WishListViewHolder that shares the one WishListDelegate supplied at construction.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.WishListDelegate
import com.cyvelor.onlinestore.models.WishListVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.WishListViewHolder

class WishListAdapter(context: Context, val mDelegate: WishListDelegate) :
    BaseAdapter<WishListViewHolder, WishListVO>() {
    val mContext = context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<WishListVO> {
        // Inflated from the parent's context, not mContext, and left unattached so the
        // RecyclerView can add it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_wishlist, parent, false)
        return WishListViewHolder(view, mDelegate)
    }
}
