/*
 * Binds a home-screen product to a promotion card. The discount and normal-price labels show only
 * for a positive discount, and Glide center-crops the image. Taps on the row and on the add button
 * go to two different HomeItemDelegate methods.
 */
package com.cyvelor.onlinestore.viewholders

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.HomeItemDelegate
import com.cyvelor.onlinestore.models.ProductVO

class PromotionHomeViewHolder(itemView: View, val context : Context, delegate : HomeItemDelegate) : BaseViewHolder<ProductVO>(itemView) {
    val mContext : Context = context
    val mDelegate : HomeItemDelegate = delegate

    override fun setData(data: ProductVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_item_name).setText(data.name)
        // The !! throws NullPointerException when discount is null, so callers must supply a
        // value. Both labels are toggled together: a discount of 10 shows both, and 0 or less
        // hides both.
        if (data.discount!! > 0){
            itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_normal_price).visibility = View.VISIBLE
        }
        else{
            itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).visibility = View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_normal_price).visibility = View.GONE
        }

        Glide.with(context)
            .load(data.imageUrl)
            .error(R.mipmap.ic_launcher)
            .centerCrop()
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_product))

        // The discount text is set even when the label is hidden, but it is seen only for a
        // positive discount.
        itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).setText(data.discountText)
        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_price).setText(data.priceDesc)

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
