/*
 * Shows product sizes as cards and marks one of them, by position, with a black outline while the
 * others get a light grey outline. selectePosition holds the chosen index and starts at the first
 * item. Tapping a grey card stores its position and rebinds the whole list so every outline is
 * redrawn.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.ProductSizeVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.PastOrderViewHolder
import com.cyvelor.onlinestore.viewholders.ProductSizeVH

class ProductSizeAdapter(
    val mContext: Context
) : BaseAdapter<PastOrderViewHolder, ProductSizeVO>() {
    var selectePosition = 0
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<ProductSizeVO> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_product_size, parent, false)
        return ProductSizeVH(view)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder<ProductSizeVO>,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)
        // The outline is decided again on every bind, so a recycled card never keeps the colour it
        // had for its previous item.
        if (holder.layoutPosition == selectePosition) {
            holder.itemView.findViewById<MaterialCardView>(R.id.card_size).strokeColor = ContextCompat.getColor(
                mContext,
                R.color.colorBlack
            )
        } else {
            holder.itemView.findViewById<MaterialCardView>(R.id.card_size).strokeColor = ContextCompat.getColor(
                mContext,
                R.color.colorLightGrey
            )
            holder.itemView.findViewById<MaterialCardView>(R.id.card_size).setOnClickListener {
                selectePosition = holder.layoutPosition
                // Rebinding every row moves the old chosen card into the grey branch, which clears
                // its black outline.
                notifyDataSetChanged()
            }
        }
    }
}
