/*
 * Builds sub-product rows from the sub-product layout, passing each view holder the product-item
 * delegate so taps on a product are reported through it.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.ProductItemDelegate
import com.cyvelor.onlinestore.models.ProductItemVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.ProductItemViewHolder

class ProductItemAdapter(context: Context,
                         delegate: ProductItemDelegate):
    BaseAdapter<ProductItemViewHolder, ProductItemVO>() {
    val mContext = context
    val mDelegate = delegate
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<ProductItemVO> {
        // Inflating with the parent but not attaching keeps the parent's layout params, and the
        // list attaches the row itself.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_sub_product, parent, false)
        return ProductItemViewHolder(view,mDelegate)
    }
}
