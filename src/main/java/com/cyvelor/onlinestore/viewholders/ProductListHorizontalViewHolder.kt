/*
 * Binds a horizontally listed product card from a ProductVO, showing its image, name and price
 * text. Two taps reach the HomeItemDelegate: the add button reports onTapAddToCart, and a tap
 * elsewhere on the card reports onTapItem, both with the bound product.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.HomeItemDelegate
import com.cyvelor.onlinestore.models.ProductVO

class ProductListHorizontalViewHolder(
    itemView: View,
    val mDelegate: HomeItemDelegate
) :
    BaseViewHolder<ProductVO>(itemView), View.OnClickListener {

    override fun setData(data: ProductVO) {

        Glide.with(itemView.context)
            .load(data.imageUrl)
            .error(R.mipmap.ic_launcher)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_home_best_seller))
        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_item_name).text = data.name
        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_price).text = data.priceDesc

        // The button has its own listener, so a tap on it goes to onTapAddToCart rather than to
        // the card listener below.
        itemView.findViewById<MaterialButton>(R.id.btn_item_add).setOnClickListener {
            mDelegate.onTapAddToCart(data)
        }

        itemView.setOnClickListener {
            mDelegate.onTapItem(data)
        }
    }


    override fun onClick(v: View?) {
    }
}
