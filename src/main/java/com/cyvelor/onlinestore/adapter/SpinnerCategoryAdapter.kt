/*
 * Binds a list of CategoryVO to an Android spinner, showing each categoryName in item_spinner for
 * the closed view and item_spinner_dropdown for the open list, and maps a category id back to its
 * list index.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.CategoryVO

class SpinnerCategoryAdapter(context: Context, private var mData: List<CategoryVO>) :
    ArrayAdapter<CategoryVO>(
        context,
        R.layout.item_spinner,
        mData
    ) {
    var mContext: Context = context

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_spinner, parent, false)
        // getItem reads the list handed to ArrayAdapter, and the !! throws if that entry is null.
        val vo: CategoryVO = getItem(position)!!
        val txtName = view.findViewById<TextView>(R.id.tv_name)
        txtName.text = vo.categoryName
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_dropdown, parent, false)
        val vo: CategoryVO = getItem(position)!!
        val txtName = view.findViewById<TextView>(R.id.tv_name)
        txtName.text = vo.categoryName
        return view
    }

    /**
     * Returns the index of the first element whose categoryId equals id. For example, ids [4, 9,
     * 9] with id 9 give 1. With no match it returns 0, the same result as a match on the first
     * element.
     */
    fun getPositionById(id: Int?): Int {
        var position: Int = 0
        for (i in mData.indices) {
            if (mData[i].categoryId == id) {
                position = i
                break
            }
        }
        return position
    }
}
