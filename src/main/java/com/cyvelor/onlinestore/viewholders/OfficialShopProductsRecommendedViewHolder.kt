/*
 * Binds a recommended product card from an OfficialShopProductVO, showing its image, name, price
 * text and an optional discount badge. It then wires two taps back to the delegate given at
 * construction. The add button reports onTapRecommendedAddToCart, and a tap anywhere else on the
 * card reports onTapRecommendedItem, each with the bound product.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.OfficialShopProductRecommendedDelegate
import com.cyvelor.onlinestore.models.OfficialShopProductVO

class OfficialShopProductsRecommendedViewHolder(
    itemView: View,
    val mDelegate: OfficialShopProductRecommendedDelegate
) :
    BaseViewHolder<OfficialShopProductVO>(itemView), View.OnClickListener {

    override fun setData(data: OfficialShopProductVO) {

        // The placeholder shows while Glide loads, and the launcher icon replaces it if the load
        // fails.
        Glide.with(itemView.context)
            .load(data.productImageUrl)
            .placeholder(R.drawable.shwenanoologo)
            .error(R.mipmap.ic_launcher)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_official_shop))
        itemView.findViewById<AppCompatTextView>(R.id.tv_official_shop_name).text = data.productName
        itemView.findViewById<AppCompatTextView>(R.id.tv_official_shop_price).text = data.priceDesc
        // An empty discountText hides the badge. Both branches set visibility, so a holder that is
        // rebound to another product never keeps the earlier product's badge.
        if (data.discountText != "") {
            itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).text = data.discountText
            itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).visibility = View.VISIBLE
        } else
            itemView.findViewById<AppCompatTextView>(R.id.tv_discount_percent).visibility = View.GONE

        // The listeners are set again on every bind, so each closure captures the product being
        // bound now rather than one bound earlier.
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
