/*
 * Lists product images as cards and tracks one selected index, giving the selected card a black
 * stroke and the rest light grey. A tap moves the selection, redraws all rows and then tells the
 * delegate which index and item were chosen.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.ProductImageDelegate
import com.cyvelor.onlinestore.models.ItemVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.ProductImageViewHolder

class ProductImageAdapter(context: Context, delegate: ProductImageDelegate) :
    BaseAdapter<ProductImageViewHolder, ItemVO>() {
    val mContext = context
    val mDelegate = delegate
    /**
     * Starts at 0, so the first image is outlined before any tap.
     */
    var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ItemVO> {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_product_color, parent, false)
        return ProductImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemVO>, position: Int) {
        // The base binding runs first, and the stroke and click listener are added on top of it.
        super.onBindViewHolder(holder, position)
        if (holder.layoutPosition == selectedPosition) {
            holder.itemView.findViewById<MaterialCardView>(R.id.cv_product_image)
                .setStrokeColor(ContextCompat.getColor(mContext, R.color.colorBlack))
        } else {
            holder.itemView.findViewById<MaterialCardView>(R.id.cv_product_image)
                .setStrokeColor(ContextCompat.getColor(mContext, R.color.colorLightGrey))
        }

        holder.itemView.findViewById<MaterialCardView>(R.id.cv_product_image)
            .setOnClickListener {
                val item = getItemAt(position)
                // Example: tapping the third card sets selectedPosition to 2. The full redraw
                // turns the old card grey and card 2 black, and then the delegate receives (2,
                // item).
                selectedPosition = holder.layoutPosition
                notifyDataSetChanged()
                // If getItemAt returns null, the selection still moves but the delegate is not
                // called.
                item?.let { it1 -> mDelegate.onTapProductImage(selectedPosition, it1) }
            }
    }
}
