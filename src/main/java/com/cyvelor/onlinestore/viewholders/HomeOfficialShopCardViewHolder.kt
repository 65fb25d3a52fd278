/*
 * Shows an official shop as an image-only card built from its mobile banner URL, and sends a tap
 * with that shop to the delegate's onTapOfficialShopCard; it shares the delegate type with the
 * brand tile.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.HomeOfficialShopBrandDelegate
import com.cyvelor.onlinestore.models.OfficialShopVO

class HomeOfficialShopCardViewHolder(
    itemView: View,
    private val delegate: HomeOfficialShopBrandDelegate
) : BaseViewHolder<OfficialShopVO>(itemView) {

    override fun setData(data: OfficialShopVO) {

        // Loads the banner, not the supplier image the brand tile uses; the logo drawable covers
        // loading and failure.
        Glide.with(itemView.context)
            .load(data.supplierMobileBannerImageUrl)
            .placeholder(R.drawable.shwenanoologo)
            .error(R.drawable.shwenanoologo)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_supplier))

        itemView.setOnClickListener {
            delegate.onTapOfficialShopCard(data)
        }

    }

    override fun onClick(v: View?) {

    }

}
