/*
 * Shows one past order's code, payment type, total cost and order date as text. When the row is
 * tapped, it hands the bound OrderHistoryVO to the PastOrderDelegate.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.PastOrderDelegate
import com.cyvelor.onlinestore.models.OrderHistoryVO

class PastOrderViewHolder(itemView: View, delegate: PastOrderDelegate) :
    BaseViewHolder<OrderHistoryVO>(itemView), View.OnClickListener{
    val mDelegate = delegate

    override fun setData(data: OrderHistoryVO) {

        itemView.findViewById<AppCompatTextView>(R.id.tv_orderID).text = data.orderCodeNo
        itemView.findViewById<AppCompatTextView>(R.id.tv_pay).text = data.paymentType
        itemView.findViewById<AppCompatTextView>(R.id.tv_past_price).text = data.totalCost
        itemView.findViewById<AppCompatTextView>(R.id.tv_past_order_date).text= data.orderedDate

        // The listener is set on each bind, so a tap reports the order shown now, even after the
        // holder has been rebound to a different row.
        itemView.setOnClickListener {
            mDelegate.onTapPastOrder(data)
        }
    }

    override fun onClick(v: View?) {
    }
}
