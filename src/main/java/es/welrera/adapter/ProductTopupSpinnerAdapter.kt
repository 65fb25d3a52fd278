/*
 * Fills a spinner with TopUpItemVO entries, showing each entry's name in the spinner_item layout.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import es.welrera.R
import es.welrera.data.vos.TopUpItemVO

class ProductTopupSpinnerAdapter (context: Context, itemList: List<TopUpItemVO>) : ArrayAdapter<TopUpItemVO>(context, R.layout.spinner_item, itemList){

    var mContext : Context = context
    /**
     * This is the same list given to ArrayAdapter, kept here under its own name.
     */
    var mData : List<TopUpItemVO> = itemList

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Inflate layout and bind data
        val view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false)
        val level = getItem(position)

        (view as TextView).text = level?.name

        return view
    }

    /**
     * Unlike getView, this uses !! on the item, so a null entry throws NullPointerException
     * instead of showing an empty row.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false)
        var item = getItem(position)

        (view as TextView).text = item!!.name

        return view
    }
}
