/*
 * Binds a WishListVO to a row showing its name, price text and image. Taps on the favourite icon
 * go to the WishListDelegate given at construction.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.WishListDelegate
import com.cyvelor.onlinestore.models.WishListVO

class WishListViewHolder(itemView: View, private val mDelegate: WishListDelegate) :
    BaseViewHolder<WishListVO>(itemView) {

    override fun onClick(v: View) {

    }

    override fun setData(data: WishListVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_item_name).text = data.name
        itemView.findViewById<AppCompatTextView>(R.id.tv_wishlist_price).text = data.priceText
        Glide.with(itemView.context)
            .load(data.imageUrl)
            .error(R.mipmap.ic_launcher)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_wishlist))

        // Each bind sets a new listener in place of the old one, so a recycled row reports only
        // the item it last bound. adapterPosition is read when the tap happens, not at bind time,
        // so it follows moved rows. It can be -1 (NO_POSITION) if the row has left the adapter.
        itemView.findViewById<AppCompatImageView>(R.id.iv_favourite).setOnClickListener {
            mDelegate.onTapRemoveWishList(data, adapterPosition)
        }
    }
}
