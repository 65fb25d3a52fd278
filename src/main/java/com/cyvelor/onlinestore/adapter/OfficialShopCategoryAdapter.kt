/*
 * Shows category names as selectable cards and reports the chosen CategoryVO to
 * OfficialShopCategoryDelegate. bindView fills each row and wires its taps, while
 * selectedDataChange paints a row white-on-primary when its categoryId equals selectedId and
 * black-on-gray otherwise. A tap stores the item's id in selectedId and refreshes the list. The
 * first time position 0 is bound, that row is reported and highlighted without a tap; after that
 * defaultSelect is -1, so this never happens again.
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
import com.cyvelor.onlinestore.delegate.OfficialShopCategoryDelegate
import com.cyvelor.onlinestore.models.CategoryVO

import java.util.ArrayList

class OfficialShopCategoryAdapter(
        context: Context,
        val delegate: OfficialShopCategoryDelegate
) : SelectedItemBaseAdapter<CategoryVO>(context) {

    /**
     * Kept as a property because selectedDataChange uses it to resolve colour resources.
     */
    var context = context
    var mDelegate = delegate

    /**
     * The categoryId of the highlighted row; -1 until a tap or the default selection sets it.
     */
    private var selectedId = -1
    /**
     * Set to -1 once the default row has been selected, so the default selection runs at most once
     * per adapter instance.
     */
    private var defaultSelect = 0 //implement this to select default item

    override fun createView(context: Context, viewGroup: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(context)
                .inflate(R.layout.item_official_shop_category_list, viewGroup, false)
    }

    /**
     * item is asserted non-null, and every tap or default selection asserts categoryId non-null,
     * so a null id throws there.
     */
    override fun bindView(viewHolder: ViewHolder, item: CategoryVO?, position: Int) {
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_category_name).text =
                item!!.categoryName
        // A tap on the name or on the whole row reports the item, stores its id and refreshes the
        // list, so the old row loses its highlight.
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_category_name).setOnClickListener {
            mDelegate.onTapOfficialCategory(item)
            selectedId = item.categoryId!!
            notifyDataSetChanged()
        }
        //Set selected data and notify data change first
        viewHolder.itemView.setOnClickListener {
            mDelegate.onTapOfficialCategory(item)
            selectedId = item.categoryId!!
            notifyDataSetChanged()
        }

        //Implement when you want to select a default view position
        if (defaultSelect != -1 && defaultSelect == position) {
            mDelegate.onTapOfficialCategory(item)
            selectedId = item.categoryId!!
            defaultSelect = -1
            selectedDataChange(viewHolder, position, getItemList())
        }
    }

    /**
     * Matches by categoryId rather than position, so the highlight stays with the item even if it
     * moves in the list.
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
