/*
 * Binds an official shop brand tile from the supplier name and image, and sends a tile tap with
 * that shop to onTapOfficialShopBrand.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.HomeOfficialShopBrandDelegate
import com.cyvelor.onlinestore.models.OfficialShopVO

class HomeOfficialShopBrandViewHolder(
    itemView: View,
    private val delegate: HomeOfficialShopBrandDelegate
) : BaseViewHolder<OfficialShopVO>(itemView) {

    override fun setData(data: OfficialShopVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_brand_name).text = data.supplierName
        // The logo drawable shows while loading and stays when the load fails.
        Glide.with(itemView.context).load(data.supplierImageUrl)
            .placeholder(R.drawable.shwenanoologo)
            .error(R.drawable.shwenanoologo).into(itemView.findViewById<AppCompatImageView>(R.id.iv_brand))

        // Overrides the base init's listener for the whole row.
        itemView.setOnClickListener {
            delegate.onTapOfficialShopBrand(data)
        }
    }

    override fun onClick(v: View?) {

    }

}
