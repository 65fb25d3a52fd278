/*
 * Shows CategoryVO tabs, each one fifth of the screen wide, highlighting one with a white
 * background and a primary-coloured bar while the others stay grey. A selection can come from a
 * tap, which sets selectedIndex; from setSelectedCategory, which stores an id in mCategoryId to be
 * matched on the next bind; or from position 0, which is reported once when it is first bound.
 * Each time a selection is applied, the delegate's onTapCategory gets the item and its position,
 * and notifyDataSetChanged rebinds the rows so the colours follow selectedIndex.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.CategoryDelegate
import com.cyvelor.onlinestore.models.CategoryVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.OfficialShopProductCategoryViewHolder

class OfficialShopProductCategoryAdapter(context: Activity, delegate: CategoryDelegate) :
    BaseAdapter<OfficialShopProductCategoryViewHolder, CategoryVO>() {

    val mContext = context
    /**
     * Position of the highlighted tab; it starts at 0, so the first tab is selected by default.
     */
    var selectedIndex = 0
    /**
     * Pending id from setSelectedCategory. Any value above 0 makes binding select by id instead of
     * by index; it goes back to 0 once the matching row is bound.
     */
    var mCategoryId = 0
    /**
     * Becomes true after any selection is reported, so the default report for position 0 fires at
     * most once.
     */
    private var initialReported = false
    private var metrics = DisplayMetrics()

    init {
        context.windowManager.defaultDisplay.getMetrics(metrics)
    }

    var mDelegate: CategoryDelegate = delegate


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CategoryVO> {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_official_shop_category, parent, false)
        // Example: a 1080-pixel-wide screen gives 216-pixel tabs.
        itemView.layoutParams.width = metrics.widthPixels / 5
        itemView.requestLayout()
        return OfficialShopProductCategoryViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<CategoryVO>, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = items[position]
        // Example: after setSelectedCategory(7), rows whose id is not 7 are painted grey; the row
        // with id 7 is reported, painted white, becomes selectedIndex and clears mCategoryId. If
        // no bound row has id 7, mCategoryId stays set and every bound row is grey.
        if (mCategoryId > 0) {
            if (item.categoryId == null || item.categoryId != mCategoryId) {
                //this category is not clicked
                holder.itemView.findViewById<ConstraintLayout>(R.id.constraint_category)
                    .setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLightGrey))

                holder.itemView.findViewById<View>(R.id.view_category)
                    .setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorGrey))
            } else {
                mDelegate.onTapCategory(item, position)
                holder.itemView.findViewById<ConstraintLayout>(R.id.constraint_category)
                    .setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite))

                holder.itemView.findViewById<View>(R.id.view_category)
                    .setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary))

                //reset
                selectedIndex = position
                initialReported = true
                mCategoryId = 0

            }

        } else {

            // With no pending id, the row whose layout position equals selectedIndex gets the
            // highlight.
            if (holder.layoutPosition == selectedIndex) {
                //this category is selected

                if (selectedIndex == 0 && !initialReported) {
                    // Reports the default first tab only once. Because a tap or a matched id also
                    // sets initialReported, the default is skipped if either happens first.
                    initialReported = true
                    mDelegate.onTapCategory(item, position)
                }

                holder.itemView.findViewById<ConstraintLayout>(R.id.constraint_category)
                    .setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite))

                holder.itemView.findViewById<View>(R.id.view_category)
                    .setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary))

            } else {

                holder.itemView.findViewById<ConstraintLayout>(R.id.constraint_category)
                    .setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLightGrey))

                holder.itemView.findViewById<View>(R.id.view_category)
                    .setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorGrey))

            }

        }

        // The listener keeps this bind's position and item; a tap moves selectedIndex, reports the
        // item and rebinds every row to move the highlight.
        holder.itemView.findViewById<ConstraintLayout>(R.id.constraint_category).setOnClickListener {
            selectedIndex = position
            // Every tap is reported here; the bind above reports position 0 only once, initially.
            initialReported = true
            mDelegate.onTapCategory(item, position)
            notifyDataSetChanged()
        }

    }

    /**
     * The selection happens during the rebind this triggers, not right away; the delegate is
     * called from onBindViewHolder when the row with this id is bound.
     */
    fun setSelectedCategory(categoryId: Int) {
        mCategoryId = categoryId
        notifyDataSetChanged()
    }

}
