/*
 * Binds a recommended product to a card with its image, name and sell price. The add button goes
 * to onTapAddToCart and a tap elsewhere on the row goes to onTapItem of the
 * RecommendedProductDelegate.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.RecommendedProductDelegate
import com.cyvelor.onlinestore.models.RecommendedProductVO

class RecommendProductViewHolder(itemView : View, val mDelegate : RecommendedProductDelegate) : BaseViewHolder<RecommendedProductVO>(itemView) {
    override fun setData(data: RecommendedProductVO) {
        // Glide is given the item view's own context, so no Context has to be passed in. The
        // launcher icon appears if the image fails to load.
        Glide.with(itemView.context)
            .load(data.productImageUrl)
            .error(R.mipmap.ic_launcher)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_home_best_seller))

        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_item_name).text = data.productName
        itemView.findViewById<AppCompatTextView>(R.id.tv_promotion_price).text = data.sellPriceDesc

        itemView.findViewById<MaterialButton>(R.id.btn_item_add).setOnClickListener {
            mDelegate.onTapAddToCart(data)
        }

        itemView.setOnClickListener {
            mDelegate.onTapItem(data)
        }
    }

    override fun onClick(p0: View?) {

    }
}
