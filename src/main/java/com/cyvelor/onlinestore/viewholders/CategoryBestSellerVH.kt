/*
 * Binds a best-seller entry into a display-only row: the image loads through Glide with the
 * launcher icon on failure, and the name and price go into text views.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.CategoryBestSellerVO

class CategoryBestSellerVH(itemView: View) : BaseViewHolder<CategoryBestSellerVO>(itemView) {


    override fun setData(data: CategoryBestSellerVO) {
        Glide.with(itemView.context).load(data.image)
            .error(R.mipmap.ic_launcher)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_category_best_seller))
        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_item_name).text = data.name
        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_price).text = data.price
    }

    /**
     * Row taps land here through the base init's listener and do nothing.
     */
    override fun onClick(v: View?) {

    }

}
