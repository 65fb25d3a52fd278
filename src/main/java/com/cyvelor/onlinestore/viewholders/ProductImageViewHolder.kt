/*
 * Loads the ItemVO image URL into iv_product_color with Glide. Glide.with(itemView) ties the
 * request to the lifecycle of the fragment or activity that holds the view.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.ItemVO

class ProductImageViewHolder (itemView: View):BaseViewHolder<ItemVO>(itemView), View.OnClickListener {
    override fun setData(data: ItemVO) {
        Glide.with(itemView)
            .load(data.itemImageUrl)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_product_color))
    }

    override fun onClick(v: View?) {
    }
}
