/*
 * Binds a shop entry to a row showing its name, address, phone number, opening hours and a
 * Glide-loaded image. Only the direction label is wired to the ShopDelegate.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.ShopDelegate
import com.cyvelor.onlinestore.models.ShopVO

class ShopListViewHolder(itemView: View, delegate: ShopDelegate) : BaseViewHolder<ShopVO>(itemView){
    val mDelegate: ShopDelegate = delegate

    override fun setData(data: ShopVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_shop).text = data.name
        itemView.findViewById<AppCompatTextView>(R.id.tv_shop_address).text = data.address
        itemView.findViewById<AppCompatTextView>(R.id.tv_address_phone).text = data.phoneNumber
        itemView.findViewById<AppCompatTextView>(R.id.tv_open_time).text = data.openingHour

        // A failed load shows the shwenanoologo drawable instead of the launcher icon used by the
        // other holders.
        Glide.with(itemView.context)
            .load(data.imgPath)
            .error(R.drawable.shwenanoologo)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_shop_address))
        // The row itself gets no click listener here. Only this label reports taps, through
        // onTapGetDirection.
        itemView.findViewById<AppCompatTextView>(R.id.tv_shop_direction).setOnClickListener {
            mDelegate.onTapGetDirection(data)
        }
    }

    override fun onClick(p0: View?) {

    }
}
