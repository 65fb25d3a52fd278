/*
 * Binds one recommended ProductVO into a card showing its image, name, price and an optional
 * discount label. Taps go to OfficialShopHomePageRecommendedDelegate: the add button to
 * onTapRecommendedAddToCart and the card to onTapRecommendedItem, each with the product from the
 * latest setData.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.OfficialShopHomePageRecommendedDelegate
import com.cyvelor.onlinestore.models.ProductVO

class OfficialShopHomePageRecommendedViewHolder(itemView: View,
                                                val mDelegate: OfficialShopHomePageRecommendedDelegate
)
    : BaseViewHolder<ProductVO>(itemView) {
        override fun setData(data: ProductVO) {
            // While the image loads the logo drawable shows, and a failed load shows the launcher
            // icon.
            Glide.with(itemView.context)
                    .load(data.imageUrl)
                    .placeholder(R.drawable.shwenanoologo)
                    .error(R.mipmap.ic_launcher)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.iv_official_shop))
            itemView.findViewById<AppCompatTextView>(R.id.tv_official_shop_name).text = data.name

            itemView.findViewById<AppCompatTextView>(R.id.tv_official_shop_price).text = data.priceDesc

            // Only an empty discountText hides the label; for example, a text of "10%" makes the
            // label visible with that text. Both branches set visibility so a recycled card does
            // not keep an old label.
            if (data.discountText == ""){
                itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).text = data.discountText
                itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).visibility = View.VISIBLE
            }

            // Listeners are set again on each bind, replacing those of the row's previous product.
            itemView.findViewById<MaterialButton>(R.id.btn_item_add).setOnClickListener {
                mDelegate.onTapRecommendedAddToCart(data)
            }

            itemView.setOnClickListener {
                mDelegate.onTapRecommendedItem(data)
            }



        }

        override fun onClick(v: View?) {
        }
    }
