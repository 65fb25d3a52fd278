/*
 * Binds a sub-product card: an optional discount label, two price texts and a Glide-loaded image.
 * It wires no click listeners.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.SubProductVO

class SubProductViewHolder(itemView: View) : BaseViewHolder<SubProductVO>(itemView) {
    override fun setData(data: SubProductVO) {
        // An empty discountPercent hides the label. Any other text, such as "10%", is shown
        // exactly as given, and the label is made visible again in case a previous bind hid it.
        if (data.discountPercent == ""){
            itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).visibility = View.GONE
        }
        else{
            itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).text = data.discountPercent
        }
        // price fills the sell-price view and discountPrice fills the normal-price view.
        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_price).text = data.price
        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_normal_price).text = data.discountPrice

        Glide.with(itemView.context).load(data.image)
            .error(R.mipmap.ic_launcher).into(itemView.findViewById<AppCompatImageView>(R.id.iv_product))
    }

    override fun onClick(p0: View?) {
    }
}
