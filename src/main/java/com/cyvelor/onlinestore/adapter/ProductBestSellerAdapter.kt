/*
 * Supplies the best-seller rows for a category from the best-seller layout. Each row is wrapped in
 * a view holder that takes no delegate, so this adapter adds no tap handling of its own.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.CategoryBestSellerVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.ProductBestSellerViewHolder
import com.cyvelor.onlinestore.viewholders.RecommendProductViewHolder

class ProductBestSellerAdapter(context: Activity):
    BaseAdapter<RecommendProductViewHolder, CategoryBestSellerVO>() {
    val mContext = context
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<CategoryBestSellerVO> {
        // Inflation uses the parent's own context, not mContext.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_product_best_seller, parent, false)
        return ProductBestSellerViewHolder(view)
    }
}
