/*
 * Binds a promotion item to a product card. It picks one discount label from either a percent or a
 * cash-back text, fills the name and two price texts, and loads the image with Glide. Row taps and
 * the add button go to separate PromotionItemDelegate calls.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.PromotionItemDelegate
import com.cyvelor.onlinestore.models.PromotionItemVO

class PromotionDetailItemViewHolder(itemView: View, val mDelegate : PromotionItemDelegate) : BaseViewHolder<PromotionItemVO>(itemView){
    override fun setData(data: PromotionItemVO) {
        // The label is reset to visible first, so a label hidden for an earlier item does not stay
        // hidden when this view is bound again.
        itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).visibility = View.VISIBLE
        // A positive percent wins, and cash-back is checked only when the percent is zero or less.
        // For example, 15.7 shows "-15%" because toInt drops the fraction. A percent of 0 with
        // cashBack "500" shows "-500", and 0 with an empty cashBack hides the label.
        if (data.discountPercent <= 0){
            if (data.cashBack == ""){
                itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).visibility = View.GONE
            }
            else{
                itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).text = "-" +data.cashBack
            }
        }
        else{
            itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).text = "-" +data.discountPercent.toInt() +"%"
        }
        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_item_name).text = data.itemName
        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_price).text = data.sellPriceDesc
        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_normal_price).text = data.originalPriceDesc

        Glide.with(itemView.context).load(data.itemImage)
            .error(R.mipmap.ic_launcher).into(itemView.findViewById<AppCompatImageView>(R.id.iv_product))

        itemView.setOnClickListener {
            mDelegate.onTapItem(data)
        }
        itemView.findViewById<MaterialButton>(R.id.btn_add_item).setOnClickListener {
            mDelegate.onTapAddToCart(data)
        }
    }

    override fun onClick(p0: View?) {

    }
}
