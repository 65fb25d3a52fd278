/*
 * Feeds NRCStatusVO items to a spinner, labelling each with its desc, and maps a chosen position
 * back to the item's code.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import es.welrera.R
import es.welrera.data.vos.NRCStatusVO

class NrcTypeSpinnerAdapter(context: Context, itemList:List<NRCStatusVO>):ArrayAdapter<NRCStatusVO>(context, R.layout.spinner_item, itemList) {
    var mContext: Context = context
    var mData: List<NRCStatusVO> = itemList
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val mOptions: LayoutInflater = LayoutInflater.from(mContext)
        // A new view is inflated per call and convertView is ignored; a null item shows as the
        // text null.
        val view: View =  mOptions.inflate(R.layout.spinner_item, parent, false)

        //We get the single item for the position
        val item = getItem(position)

        (view as TextView).text = item?.desc.toString()

        return view
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val mOptions: LayoutInflater = LayoutInflater.from(mContext)
        val view: View =  mOptions.inflate(R.layout.spinner_item, parent, false)

        //We get the single item for the position
        val item = getItem(position)

        (view as TextView).text = item!!.desc.toString()

        return view
    }

    /**
     * Returns the code field rather than an id, taken from the constructor list at the position
     * the spinner reports.
     */
    fun getNRCTypeID(position: Int): Long {
        return mData[position].code
    }
}
