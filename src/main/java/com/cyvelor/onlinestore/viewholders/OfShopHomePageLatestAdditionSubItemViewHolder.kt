/*
 * Binds one ProductVO into a product card: image, name, price, an optional original price and an
 * optional promotion label. The add button routes to onTapAddToCart and the card itself routes to
 * onTapItem of OfficialShopHomePageItemDelegate, each with the product bound by the latest
 * setData.
 */
package com.cyvelor.onlinestore.viewholders

import android.app.Activity
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.OfficialShopHomePageItemDelegate
import com.cyvelor.onlinestore.models.ProductVO

class OfShopHomePageLatestAdditionSubItemViewHolder(val context: Activity,itemView: View,
                                                    val mDelegate: OfficialShopHomePageItemDelegate
)
    : BaseViewHolder<ProductVO>(itemView){
    override fun setData(data: ProductVO) {
        // The same logo drawable shows while the image loads and when loading fails.
        Glide.with(itemView.context)
            .load(data.imageUrl)
            .placeholder(R.drawable.shwenanoologo)
            .error(R.drawable.shwenanoologo)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_product))
        itemView.findViewById<AppCompatTextView>(R.id.tv_item_name).text = data.name

        itemView.findViewById<AppCompatTextView>(R.id.tv_item_price).text = data.priceDesc

        // Only an originalPrice of exactly 0.0 hides the second price. For example, 0.0 gives
        // GONE, while 1500.0 shows originalPriceDesc.
        if (data.originalPrice != 0.0){
            itemView.findViewById<AppCompatTextView>(R.id.tv_discount).visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.tv_discount).text = data.originalPriceDesc
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tv_discount).visibility = View.GONE
        }

        // An empty discountText hides the promo label; any other string, including one of only
        // spaces, is shown as it is.
        if (data.discountText == ""){
            itemView.findViewById<AppCompatTextView>(R.id.tv_cart_promo).visibility = View.GONE
        }else{
            itemView.findViewById<AppCompatTextView>(R.id.tv_cart_promo).text = data.discountText
            itemView.findViewById<AppCompatTextView>(R.id.tv_cart_promo).visibility = View.VISIBLE
        }

        itemView.findViewById<MaterialButton>(R.id.btn_add_item).setOnClickListener {
            mDelegate.onTapAddToCart(data)
        }
        itemView.setOnClickListener {
            mDelegate.onTapItem(data)
        }
    }

    override fun onClick(v: View?) {
    }

}
