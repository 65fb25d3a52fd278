/*
 * Binds one saved delivery address into a list row and turns the row's taps into calls on
 * MyAddressDelegate. setData fills in the title and the full address. It shows the primary marker
 * and the select link according to the data and the isFromCheckout flag. It wires the three-dot
 * button to a popup menu whose items map to the set-primary, edit and delete callbacks. Each
 * listener captures the DeliveryAddressVO passed to the latest setData, so a recycled row reports
 * its current address.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.MyAddressDelegate
import com.cyvelor.onlinestore.models.DeliveryAddressVO
import com.cyvelor.onlinestore.utils.Constants

class MyAddressViewHolder(itemView: View,
                          val mDelegate: MyAddressDelegate,
                          val isFromCheckout: Boolean) : BaseViewHolder<DeliveryAddressVO>(itemView){
    override fun setData(data: DeliveryAddressVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_place).text = data.title
        itemView.findViewById<AppCompatTextView>(R.id.tv_place_address).text = data.fullAddress

        // Both branches set visibility because a reused row may still show the marker from a
        // previous address.
        if (data.primaryAddress == Constants.IS_PRIMARY_ADDRESS){
            itemView.findViewById<ImageView>(R.id.iv_primary).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.iv_primary).visibility = View.GONE
        }

        // isFromCheckout is fixed when the holder is built, so the select link keeps the same
        // visibility across every bind of this holder.
        if (isFromCheckout){
            itemView.findViewById<AppCompatTextView>(R.id.tv_select_address).visibility = View.VISIBLE
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tv_select_address).visibility = View.GONE
        }

        itemView.findViewById<AppCompatImageButton>(R.id.iv_dot).setOnClickListener {
            // The menu is built fresh on each tap and anchored to the dot button.
            val popupMenu = PopupMenu(itemView.context, itemView.findViewById<AppCompatImageButton>(R.id.iv_dot))
            popupMenu.inflate(R.menu.menu_address)
            popupMenu.setOnMenuItemClickListener {
                when (it.itemId){
                    R.id.menu_set_primary -> {
                        // layoutPosition is read when the menu item is tapped, not when the row
                        // was bound.
                        mDelegate.onTapSetPrimaryAddress(layoutPosition,data)
                    }
                    R.id.menu_edit -> {
                        mDelegate.onTapEditAddress(data)
                    }
                    R.id.menu_delete -> {
                        mDelegate.onTapDeleteAddress(data)
                    }
                }
                false
            }
            popupMenu.show()
        }

        itemView.findViewById<AppCompatTextView>(R.id.tv_select_address).setOnClickListener {
            mDelegate.onTapSelectAddress(data)
        }
    }

    override fun onClick(v: View?) {

    }

}
