/*
 * Shows city names in a spinner. Both the closed view and each drop-down row inflate spinner_item,
 * whose root must be a TextView, and display the city's name. ArrayAdapter holds the list for
 * getItem, and mData refers to the same list object.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import es.welrera.R
import es.welrera.data.vos.CityVO

class CitySpinnerAdapter(context: Context, itemList: MutableList<CityVO>) :
    ArrayAdapter<CityVO>(context, R.layout.spinner_item, itemList) {

    var mContext  : Context
    var mData : MutableList<CityVO>

    init {
        mContext = context
        mData = itemList
    }

    /**
     * convertView is ignored, so every call inflates a new view.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.spinner_item, parent, false)
        // If getItem returns null, the text becomes null here, whereas getDropDownView asserts a
        // non-null item.
        val item = getItem(position)
        val spinnerText = view as TextView
        spinnerText.text =  item?.name

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {

        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.spinner_item, parent, false)
        val item = getItem(position)
        val spinnerText = view as TextView
        spinnerText.text =  item!!.name

        return view
    }

}
