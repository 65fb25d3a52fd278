/*
 * Fills a best-seller tile from a CategoryBestSellerVO. The name and price go straight into text
 * views, so the price must already be display text. The image URL is loaded by Glide, with the
 * launcher icon as the fallback when the load fails.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.CategoryBestSellerVO

class ProductBestSellerViewHolder (itemView: View) : BaseViewHolder<CategoryBestSellerVO>(itemView), View.OnClickListener{
    override fun setData(data: CategoryBestSellerVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_item_name).text = data.name
        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_proice).text = data.price
        Glide.with(itemView.context)
            .load(data.image)
            .error(R.mipmap.ic_launcher)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_product_bestSeller))
    }


    override fun onClick(v: View?) {}
}
