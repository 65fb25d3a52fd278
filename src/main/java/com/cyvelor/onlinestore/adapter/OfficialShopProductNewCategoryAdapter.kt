/*
 * Lists category names as selectable cards and reports the chosen CategoryVO, with its position,
 * through CategoryDelegate.onTapCategory. bindView sets the text and wires taps on the name and on
 * the row, and selectedDataChange colours a row by comparing its categoryId with selectedId. A tap
 * stores the id and refreshes the list. Position 0 is selected and reported once, the first time
 * it is bound, after which defaultSelect stays -1.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.google.android.material.card.MaterialCardView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.CategoryDelegate
import com.cyvelor.onlinestore.models.CategoryVO

import java.util.ArrayList

class OfficialShopProductNewCategoryAdapter(
    context: Context,
    val delegate: CategoryDelegate
) : SelectedItemBaseAdapter<CategoryVO>(context) {

    /**
     * Kept as a property because selectedDataChange resolves colour resources through it.
     */
    var context = context
    var mDelegate = delegate

    /**
     * The categoryId of the highlighted row; -1 means nothing has been chosen yet.
     */
    private var selectedId = -1
    private var defaultSelect = 0 //implement this to select default item

    override fun createView(context: Context, viewGroup: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.item_official_shop_category_list, viewGroup, false)
    }

    /**
     * item and, on any tap or default selection, its categoryId are asserted non-null with !!, so
     * a null throws.
     */
    override fun bindView(viewHolder: ViewHolder, item: CategoryVO?, position: Int) {
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_category_name).text =
            item!!.categoryName
        // The position passed to the delegate is the one captured at this bind, not read again
        // when the tap happens.
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_category_name).setOnClickListener {
            mDelegate.onTapCategory(item, position)
            selectedId = item.categoryId!!
            notifyDataSetChanged()
        }
        //Set selected data and notify data change first
        viewHolder.itemView.setOnClickListener {
            mDelegate.onTapCategory(item, position)
            selectedId = item.categoryId!!
            notifyDataSetChanged()
        }

        //Implement when you want to select a default view position
        if (defaultSelect != -1 && defaultSelect == position) {
            mDelegate.onTapCategory(item, position)
            selectedId = item.categoryId!!
            defaultSelect = -1
            selectedDataChange(viewHolder, position, getItemList())
        }
    }

    /**
     * Compares ids rather than positions, so the highlight stays with the item if the list changes
     * order.
     */
    override fun selectedDataChange(holder: ViewHolder, position: Int, itemList: ArrayList<CategoryVO>) {
        if (itemList[position].categoryId == selectedId) {

            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_category_name)
                .setTextColor(ContextCompat.getColor(context, R.color.colorWhite))

            holder.itemView.findViewById<MaterialCardView>(R.id.card_official_shop_brand_list)
                .setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))

        } else {

            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_category_name)
                .setTextColor(ContextCompat.getColor(context, R.color.colorBlack))

            holder.itemView.findViewById<MaterialCardView>(R.id.card_official_shop_brand_list)
                .setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorOfficialBrandGray))

        }
    }

}
