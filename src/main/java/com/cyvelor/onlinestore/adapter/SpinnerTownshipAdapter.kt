/*
 * Lets a spinner display TownshipVO items by townshipName, using item_spinner for the chosen value
 * and item_spinner_dropdown for the list rows, and reports where a given township id sits in the
 * list.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.TownshipVO

class SpinnerTownshipAdapter(context: Context, private var mData: List<TownshipVO>) : ArrayAdapter<TownshipVO>(context,
    R.layout.item_spinner, mData) {
    /**
     * Set from the constructor argument and used by both view methods as the source of the
     * LayoutInflater.
     */
    var mContext: Context = context
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_spinner, parent, false)
        val vo: TownshipVO = getItem(position)!!
        val txtName = view.findViewById<TextView>(R.id.tv_name)
        txtName.text = vo.townshipName
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_dropdown, parent, false)
        val vo: TownshipVO = getItem(position)!!
        val txtName = view.findViewById<TextView>(R.id.tv_name)
        txtName.text = vo.townshipName
        return view
    }

    /**
     * The first equal id wins, so ids [3, 8, 8] with id 8 return 1. An id of 5 returns 0, the same
     * as a match at the front.
     */
    fun getPositionById(id: Long?): Int {
        var position: Int = 0
        for (i in mData.indices) {
            if (mData[i].id == id) {
                position = i
                break
            }
        }
        return position
    }
}
