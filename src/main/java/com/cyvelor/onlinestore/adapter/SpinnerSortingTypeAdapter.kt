/*
 * Adapts a list of SortingTypeVO for a spinner, showing each description in item_spinner when
 * closed and in item_spinner_dropdown when open, and turns a sorting code back into a list
 * position.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.SortingTypeVO

class SpinnerSortingTypeAdapter(
    context: Context,
    private var mData: List<SortingTypeVO>
) :
    ArrayAdapter<SortingTypeVO>(
        context,
        R.layout.item_spinner,
        mData
    ) {
    var mContext: Context = context

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_spinner, parent, false)
        // getItem(position) reads the list handed to ArrayAdapter, and the !! throws if that entry
        // is null.
        val vo: SortingTypeVO = getItem(position)!!
        val txtName = view.findViewById<TextView>(R.id.tv_name)
        txtName.text = vo.description
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_spinner_dropdown, parent, false)
        val vo: SortingTypeVO = getItem(position)!!
        val txtName = view.findViewById<TextView>(R.id.tv_name)
        txtName.text = vo.description
        return view
    }

    /**
     * A null id is never compared, so it falls through to 0. Otherwise the first element whose
     * code equals id wins: codes [1, 2, 3] with id 3 give 2. A code absent from the list also
     * gives 0.
     */
    fun getPositionById(id: Long?): Int {
        var position = 0
        for (i in mData.indices) {
            if (id != null && mData[i].code == id) {
                position = i
                break
            }
        }
        return position
    }
}
