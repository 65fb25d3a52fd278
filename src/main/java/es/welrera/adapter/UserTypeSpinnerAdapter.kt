/*
 * Lists user types in a spinner by their desc text, using the spinner_item_1 layout for the closed
 * spinner and spinner_item for drop-down rows.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import es.welrera.R
import es.welrera.data.vos.UserTypeVO

class UserTypeSpinnerAdapter(context: Context, merchantList: List<UserTypeVO>) :
    ArrayAdapter<UserTypeVO>(context, R.layout.spinner_item_1, merchantList) {
    var mContext = context

    /**
     * A fresh row is inflated on each call, and a null item leaves the text empty.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.spinner_item_1, parent, false) as TextView
        view.text = getItem(position)?.desc
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.spinner_item, parent, false) as TextView
        view.text = getItem(position)?.desc
        return view
    }

    /**
     * Defers to ArrayAdapter, whose id for a row is its position.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

}
