/*
 * Lists CartItemVO rows from item_cart, with each CartItemViewHolder receiving the CartDelegate. A
 * caller can use updateCartItem to swap one row after a change without redrawing the whole list.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.CartDelegate
import com.cyvelor.onlinestore.models.CartItemVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.CartItemViewHolder

class CartItemAdapter(context: Activity, val delegate: CartDelegate) :
    BaseAdapter<CartItemViewHolder, CartItemVO>() {
    val mContext = context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CartItemVO> {
        val dataView = LayoutInflater.from(parent.context).inflate(R.layout.item_cart, parent, false)
        return CartItemViewHolder(dataView, delegate)
    }

    /**
     * Replaces the item at position and redraws only that row.
     */
    fun updateCartItem(position: Int, itemVO: CartItemVO) {
        // position must already index an existing row: the item is replaced in place, never
        // inserted, so the item count stays the same.
        items[position] = itemVO
        notifyItemChanged(position)
    }

}
