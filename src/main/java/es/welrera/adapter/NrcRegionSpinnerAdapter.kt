/*
 * Feeds NRCRegionsRefVO items to a spinner, showing each region's code both in the closed spinner
 * and in its drop-down, and maps a selected position back to the region's id.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import es.welrera.R
import es.welrera.data.vos.NRCRegionsRefVO

class NrcRegionSpinnerAdapter(context: Context, itemList:List<NRCRegionsRefVO>):ArrayAdapter<NRCRegionsRefVO>(context, R.layout.spinner_item, itemList) {
    var mContext: Context = context

    var mData: List<NRCRegionsRefVO> = itemList

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val mOptions: LayoutInflater = LayoutInflater.from(mContext)
        // A new view is inflated on every call, so convertView is never reused.
        val view: View =  mOptions.inflate(R.layout.spinner_item, parent, false)

        //We get the single item for the position
        val item = getItem(position)

        (view as TextView).text = item?.code.toString()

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

        (view as TextView).text = item!!.code.toString()

        return view
    }

    /**
     * Reads from the list given at construction, using the same position the spinner reports; a
     * position outside that list throws IndexOutOfBoundsException.
     */
    fun getRegionID(position: Int): Long {
        return mData[position].id
    }
}
