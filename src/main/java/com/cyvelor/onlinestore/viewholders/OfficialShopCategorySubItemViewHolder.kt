/*
 * Binds one OfficialShopProductVO into a cell of a shop's product list. The product name goes into
 * a text view, and the image is loaded with Glide, with the logo drawable shown while loading and
 * on failure. The detail delegate is kept as a constructor property, and setData sets no click
 * listeners.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.OfficialShopCategorySubItemDetailDelegate
import com.cyvelor.onlinestore.models.OfficialShopProductVO

class OfficialShopCategorySubItemViewHolder(itemView: View ,
                                            private val delegate: OfficialShopCategorySubItemDetailDelegate
)
    : BaseViewHolder<OfficialShopProductVO>(itemView) {

        override fun setData(data: OfficialShopProductVO) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_product_name).text = data.productName

            Glide.with(itemView.context)
                    .load(data.productImageUrl)
                    .error(R.drawable.shwenanoologo)
                    .placeholder(R.drawable.shwenanoologo)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.iv_product_item))


        }

        override fun onClick(v: View?) {
        }
    }
