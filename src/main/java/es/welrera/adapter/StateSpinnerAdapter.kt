/*
 * Fills a spinner with StateVO entries, showing each entry's name. getStateID maps a spinner
 * position back to that state's id.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import es.welrera.R
import es.welrera.data.vos.StateVO

class StateSpinnerAdapter (context: Context, itemList: List<StateVO>) : ArrayAdapter<StateVO>(context, R.layout.spinner_item, itemList){

    var mContext : Context = context
    var mData : List<StateVO> = itemList

    /**
     * Inflates a new view on every call and ignores convertView; a null item leaves the text
     * empty.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Inflate layout and bind data
        val view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false)
        val stateName = getItem(position)

        (view as TextView).text = stateName?.name

        return view
    }

    /**
     * The !! means a null entry throws here, while getView tolerates it.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false)
        val stateName = getItem(position)

        (view as TextView).text=stateName!!.name

        return view
    }

    /**
     * Indexes the list given at construction, so it follows the spinner's order. A position
     * outside 0 until size throws IndexOutOfBoundsException.
     */
    fun getStateID(position: Int): Long {

        return mData[position].id
    }
}
