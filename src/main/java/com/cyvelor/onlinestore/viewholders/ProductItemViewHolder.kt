/*
 * Binds a promotion product card from a ProductItemVO and forwards card taps to
 * ProductItemDelegate.onTapProduct with the bound item. Besides the name, current price and
 * original price text, it shows a discount badge only when the numeric discount is above zero.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.ProductItemDelegate
import com.cyvelor.onlinestore.models.ProductItemVO

class ProductItemViewHolder(
    itemView: View,
    val mDelegate: ProductItemDelegate
) :
    BaseViewHolder<ProductItemVO>(itemView), View.OnClickListener {
    override fun setData(data: ProductItemVO) {

        // The numeric discount drives the badge, not discountText: 0.0 or a negative value hides
        // it, while 5.0 shows discountText. The !! throws a NullPointerException if discount is
        // null.
        if (data.discount!! <= 0.0) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).visibility = View.GONE
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).text = data.discountText
            itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).visibility = View.VISIBLE
        }
        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_item_name).text = data.productName
        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_price).text = data.priceDesc
        // The original price text is set in every case, whether or not the product is discounted.
        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_normal_price).text = data.originalPriceDesc
        Glide.with(itemView.context)
            .load(data.productImageUrl)
            .error(R.mipmap.ic_launcher)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_product))


            itemView.setOnClickListener {
                mDelegate.onTapProduct(data)
            }
    }

    override fun onClick(v: View?) {
    }


}
