/*
 * Shows a list of CategoryVO rows, highlights one of them as selected and tells the delegate which
 * category is active. The selection comes from two places: setSelectedCategory stores a category
 * id that the next bind of a row with that id turns into the selected index, and a tap on a row
 * sets the index directly. Both paths end in notifyDataSetChanged, so every visible row is rebound
 * and recolored from selectedIndex or mCategoryId.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.CategoryDelegate
import com.cyvelor.onlinestore.models.CategoryVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.MainCategoryViewHolder

class MainCategoryAdapter(val mContext: Activity,
                          var mDelegate:CategoryDelegate) : BaseAdapter<MainCategoryViewHolder,CategoryVO>() {

    /**
     * Position of the highlighted row. It starts at 0, so the first row stays selected until a tap
     * or a matched category id moves the selection.
     */
    var selectedIndex = 0
    /**
     * Category id still waiting to be matched during binding. Any value above 0 turns on matching
     * mode, and 0 means no request is pending.
     */
    var mCategoryId = 0
    // Index already passed to the delegate for the current selection, or -1 if none.
    private var mReportedIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int) : BaseViewHolder<CategoryVO> {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_main_category, parent, false)
        return MainCategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<CategoryVO>, position: Int) {
        super.onBindViewHolder(holder, position)

        val vo = items[position]

        // While an id is pending, rows are colored by whether their id matches, not by
        // selectedIndex. Rows bound before the match are drawn unselected.
        if (mCategoryId > 0) {
            val parentId = vo.categoryId
            if (parentId!=null && parentId == mCategoryId) {
                mDelegate.onTapCategory(vo, position)
                holder.itemView.findViewById<ConstraintLayout>(R.id.constraint_category).setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                holder.itemView.findViewById<View>(R.id.view_category).setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary))

                selectedIndex = position
                mReportedIndex = position
                // Clearing the id ends matching mode, so rows bound after this one are compared
                // with selectedIndex again. If no bound row matches, the id stays pending.
                mCategoryId = 0

            } else {
                holder.itemView.findViewById<ConstraintLayout>(R.id.constraint_category).setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLightGrey))
                holder.itemView.findViewById<View>(R.id.view_category).setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorGrey))
            }
        } else {
            if (holder.layoutPosition == selectedIndex) {
                // Row 0 reports itself to the delegate once when bound as selected, because the click
                // handler skips the delegate for position 0.
                if(selectedIndex == 0 && mReportedIndex != 0){
                    mReportedIndex = 0
                    mDelegate.onTapCategory(vo, position)
                }
                holder.itemView.findViewById<ConstraintLayout>(R.id.constraint_category).setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                holder.itemView.findViewById<View>(R.id.view_category).setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
            } else {
                holder.itemView.findViewById<ConstraintLayout>(R.id.constraint_category).setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLightGrey))
                holder.itemView.findViewById<View>(R.id.view_category).setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorGrey))
            }
        }

        // A new listener is set on every bind and captures this row's position and item.
        holder.itemView.findViewById<ConstraintLayout>(R.id.constraint_category).setOnClickListener {

                selectedIndex = position
                // Resetting to -1 lets row 0 report itself again on the rebind that follows a tap
                // on it.
                mReportedIndex = -1
                if(position > 0){
                    mDelegate.onTapCategory(vo, position)
                }
                notifyDataSetChanged()

        }

    }

    /**
     * The selection changes on the rebind, not right away. Ids of 0 or below leave matching mode
     * off.
     */
    fun setSelectedCategory(categoryId:Int) {
        mCategoryId = categoryId
        notifyDataSetChanged()
    }
}
