/*
 * Binds one cart item into a read-only checkout row: name, unit price, description, quantity and
 * image are shown, and the discount label and original cost appear only when the item carries
 * discount text.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.CartItemVO

class CheckoutCartViewHolder(itemView: View) : BaseViewHolder<CartItemVO>(itemView) {


    override fun setData(data: CartItemVO) {

            itemView.findViewById<AppCompatTextView>(R.id.tv_item_name).text = data.itemName
            // Both branches set visibility because recycled rows keep the previous item's state;
            // without the else, a row reused from a discounted item would still show its old
            // discount.
            if (data.discountText != "") {
                itemView.findViewById<AppCompatTextView>(R.id.tv_order_discount_percent).visibility =
                    View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_cart_discount).visibility =
                    View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_order_discount_percent).text =
                    data.discountText
                itemView.findViewById<AppCompatTextView>(R.id.tv_cart_discount).text =
                    data.originalItemCostText
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_order_discount_percent).visibility =
                    View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_cart_discount).visibility =
                    View.GONE
            }
            // Shows the unit price, not the line total that the cart row uses.
            itemView.findViewById<AppCompatTextView>(R.id.tv_item_price).text =
                data.unitPriceDesc
            Glide.with(itemView.context).load(data.itemImageUrl)
                .error(R.mipmap.ic_launcher)
                .into(itemView.findViewById<AppCompatImageView>(R.id.iv_itemOrder))
            itemView.findViewById<AppCompatTextView>(R.id.tv_item_desc).text =
                data.description
            // Quantity is display-only here; no plus or minus handlers are attached.
            itemView.findViewById<AppCompatTextView>(R.id.tv_quantity).text = data.totalQuantity.toString()
    }

    override fun onClick(v: View?) {

    }

}
