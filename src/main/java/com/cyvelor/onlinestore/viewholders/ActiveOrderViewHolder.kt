/*
 * Binds one active order into a list row by copying four of its text fields into views and passing
 * row taps, with that order, to the delegate.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.ActiveOrderDelegate
import com.cyvelor.onlinestore.models.ActiveOrderVO

class ActiveOrderViewHolder(itemView: View, val mDelegate : ActiveOrderDelegate): BaseViewHolder<ActiveOrderVO>(itemView) {

    override fun setData(data: ActiveOrderVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_orderID).text = data.orderCodeNo
        itemView.findViewById<AppCompatTextView>(R.id.tv_pay).text = data.paymentType
        itemView.findViewById<AppCompatTextView>(R.id.tv_active_price).text = data.totalCost
        itemView.findViewById<AppCompatTextView>(R.id.tv_active_order_date).text = data.orderedDate
        // Replaces the listener set in the base init, so row taps reach the delegate rather than
        // onClick.
        itemView.setOnClickListener {
            mDelegate.onTapActiveOrder(data)
        }
    }

    override fun onClick(v: View?) {

    }
}
