/*
 * Feeds SubCategoryVO entries into a spinner, labelling each with its name via item_spinner when
 * collapsed and item_spinner_dropdown when expanded, and looks up a sub-category id's list index.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.SubCategoryVO

class SpinnerSubCategoryAdapter(context: Context, private var mData: List<SubCategoryVO>) :
    ArrayAdapter<SubCategoryVO>(
        context,
        R.layout.item_spinner,
        mData
    ) {
    var mContext: Context = context

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_spinner, parent, false)
        // The !! requires a non-null entry at position in the ArrayAdapter list and throws
        // otherwise.
        val vo: SubCategoryVO = getItem(position)!!
        val txtName = view.findViewById<TextView>(R.id.tv_name)
        txtName.text = vo.name
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_dropdown, parent, false)
        val vo: SubCategoryVO = getItem(position)!!
        val txtName = view.findViewById<TextView>(R.id.tv_name)
        txtName.text = vo.name
        return view
    }

    /**
     * Scans from the front and stops at the first equal id, so duplicates resolve to the earliest
     * index. A missing id returns 0, which cannot be told apart from a hit on index 0.
     */
    fun getPositionById(id: Int?): Int {
        var position = 0
        for (i in mData.indices) {
            if (mData[i].id == id) {
                position = i
                break
            }
        }
        return position
    }
}
