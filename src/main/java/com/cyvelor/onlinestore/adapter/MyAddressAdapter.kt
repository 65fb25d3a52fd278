/*
 * Builds DeliveryAddressVO rows and passes each holder the MyAddressDelegate and the
 * isFromCheckout flag fixed at construction. Every row in one adapter therefore shares the same
 * mode, and showing the other mode takes a new adapter.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.MyAddressDelegate
import com.cyvelor.onlinestore.models.DeliveryAddressVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.MyAddressViewHolder

class MyAddressAdapter(val mContext: Context,
                       val mDelegate: MyAddressDelegate,
                       val isFromCheckout: Boolean) : BaseAdapter<MyAddressViewHolder,DeliveryAddressVO>() {

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int) : BaseViewHolder<DeliveryAddressVO> {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_myaddress, parent, false)
        return MyAddressViewHolder(view, mDelegate, isFromCheckout)
    }

}
