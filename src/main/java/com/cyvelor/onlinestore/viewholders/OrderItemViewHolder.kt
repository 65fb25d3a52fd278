/*
 * Fills one order line from an OrderItemVO with its name, description, current cost, quantity and
 * image. A discount pair is shown only when discountText is non-empty. In that case the percent
 * badge and the original cost text in tv_cart_discount appear together; otherwise both are hidden.
 * No listeners are set, so the row only displays data.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.OrderItemVO

class OrderItemViewHolder(itemView: View) : BaseViewHolder<OrderItemVO>(itemView),View.OnClickListener{
    override fun setData(data: OrderItemVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_item_name).text = data.name

        // The two discount views change visibility as a pair, and both branches set them. This
        // keeps a rebound holder from showing a discount left over from an earlier item.
        if(data.discountText != ""){
            itemView.findViewById<AppCompatTextView>(R.id.tv_order_discount_percent).text = data.discountText
            itemView.findViewById<AppCompatTextView>(R.id.tv_cart_discount).text = data.originalItemCostText
            itemView.findViewById<AppCompatTextView>(R.id.tv_order_discount_percent).visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.tv_cart_discount).visibility = View.VISIBLE
        }else{
            itemView.findViewById<AppCompatTextView>(R.id.tv_order_discount_percent).visibility = View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.tv_cart_discount).visibility = View.GONE
        }
        itemView.findViewById<AppCompatTextView>(R.id.tv_item_price).text = data.itemCostText
        Glide.with(itemView.context)
            .load(data.itemImageUrl)
            .error(R.mipmap.ic_launcher)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_itemOrder))
        itemView.findViewById<AppCompatTextView>(R.id.tv_item_desc).text = data.description
        // toString turns the count into text for the view; for example, a totalItem of 3 shows as
        // "3".
        itemView.findViewById<AppCompatTextView>(R.id.tv_quantity).text = data.totalItem.toString()
    }

    override fun onClick(v: View?) {}
}
