/*
 * Binds one promoted ProductVO into a card: image, name, price and, when present, the original
 * price. The add button calls onTapAddToCart and a tap on the card calls onTapItem on
 * OfficialShopHomePageItemDelegate, each with the product from the latest setData.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.OfficialShopHomePageItemDelegate
import com.cyvelor.onlinestore.models.ProductVO

class OfficialShopHomePagePromotionViewHolder(itemView: View, val mDelegate: OfficialShopHomePageItemDelegate)
    : BaseViewHolder<ProductVO>(itemView) {
        override fun setData(data: ProductVO) {
            // The logo shows while the image loads, and a failed load falls back to the launcher
            // icon.
            Glide.with(itemView.context)
                    .load(data.imageUrl)
                    .placeholder(R.drawable.shwenanoologo)
                    .error(R.mipmap.ic_launcher)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.iv_home_best_seller))
            itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_item_name).text = data.name

            itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_price).text = data.priceDesc

            // A zero originalPrice hides the normal price, while any other value, even a negative
            // one, shows originalPriceDesc. Both branches reset visibility so a recycled card does
            // not keep an old state.
            if (data.originalPrice != 0.0){
                itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_normal_price).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_normal_price).text = data.originalPriceDesc
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_normal_price).visibility = View.GONE
            }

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
