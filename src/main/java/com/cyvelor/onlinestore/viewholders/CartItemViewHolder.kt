/*
 * Binds one cart item into an editable row: setData fills text and image, sends a trash tap to
 * deletion, and keeps a local quantity that plus and minus taps change and report to the delegate
 * with the row position.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.CartDelegate
import com.cyvelor.onlinestore.models.CartItemVO

class CartItemViewHolder(itemView: View,val delegate: CartDelegate) : BaseViewHolder<CartItemVO>(itemView) {

    var mDelegate : CartDelegate = delegate
    /**
     * Both quantity listeners share this field, and each bind resets it from the item, so a
     * recycled row never carries the previous item's count.
     */
    var count = 1

    override fun setData(data: CartItemVO) {

        // Throws if the item has no quantity.
        count = data.totalQuantity!!

        itemView.findViewById<AppCompatTextView>(R.id.tv_item_name).text = data.itemName
        itemView.findViewById<AppCompatTextView>(R.id.tv_item_desc).text = data.description
        itemView.findViewById<AppCompatTextView>(R.id.tv_item_price).text = data.totalPriceDesc

        Glide.with(itemView.context)
            .load(data.itemImageUrl)
            .error(R.mipmap.ic_launcher)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_cart))

        itemView.findViewById<AppCompatImageView>(R.id.iv_trash).setOnClickListener {
            mDelegate.onTapDeleteItem(data)
        }

        itemView.findViewById<AppCompatTextView>(R.id.tv_quantity).text = count.toString()
        itemView.findViewById<AppCompatTextView>(R.id.tv_increase).setOnClickListener {
            count++
            itemView.findViewById<AppCompatTextView>(R.id.tv_quantity).text = count.toString()
            // The last flag is false for an increase; layoutPosition is read at tap time, not at
            // bind time.
            mDelegate.onUpdateCartItem(data,count,layoutPosition,false)
        }
        itemView.findViewById<TextView>(R.id.tv_decrease).setOnClickListener {
            // Quantity never drops below 1: from 2 a tap gives 1 and reports true, and from 1 a
            // tap does nothing.
            if(count>1){
                count--
                itemView.findViewById<AppCompatTextView>(R.id.tv_quantity).text = count.toString()
                mDelegate.onUpdateCartItem(data,count,layoutPosition,true)
            }
        }

    }

    override fun onClick(v: View?) {

    }

}
