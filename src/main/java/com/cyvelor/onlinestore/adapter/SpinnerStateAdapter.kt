/*
 * Supplies StateVO items to a spinner, showing stateName through item_spinner for the selected row
 * and item_spinner_dropdown for each open-list row, and finds the index of a state by its id.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.StateVO

class SpinnerStateAdapter(context: Context, private var mData: List<StateVO>) :
    ArrayAdapter<StateVO>(
        context,
        R.layout.item_spinner,
        mData
    ) {
    var mContext: Context = context

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving it to the spinner to attach.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_spinner, parent, false)
        val vo: StateVO = getItem(position)!!
        val txtName = view.findViewById<TextView>(R.id.tv_name)
        txtName.text = vo.stateName
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_dropdown, parent, false)
        val vo: StateVO = getItem(position)!!
        val txtName = view.findViewById<TextView>(R.id.tv_name)
        txtName.text = vo.stateName
        return view
    }

    /**
     * The first matching id wins: with ids [10, 20], an id of 20 returns 1, and an id absent from
     * the list returns 0.
     */
    fun getPositionById(id: Long?): Int {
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
