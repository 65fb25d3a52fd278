/*
 * Adapts a list of townships for a spinner, showing each entry's name in a single TextView row for
 * both the closed spinner and its drop-down list.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import es.welrera.R
import es.welrera.data.vos.TownshipVO

class TownshipSpinnerAdapter(context: Context, itemList: List<TownshipVO>) :
    ArrayAdapter<TownshipVO>(context, R.layout.spinner_item, itemList) {

    var mContext = context
    var mData = itemList

    /**
     * Inflates a new row on each call, and a null item leaves the text blank.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.spinner_item, parent, false) as TextView
        view.text = getItem(position)?.name
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.spinner_item, parent, false) as TextView
        // Unlike getView, this throws if the item at position is null.
        view.text = getItem(position)!!.name
        return view
    }

}
