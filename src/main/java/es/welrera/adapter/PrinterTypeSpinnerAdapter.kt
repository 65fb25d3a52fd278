/*
 * Shows printers in a spinner by their desc text, inflating spinner_item for both the closed view
 * and each drop-down row; the layout's root must be a TextView for the cast.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import es.welrera.R
import es.welrera.data.vos.PrinterVO

class PrinterTypeSpinnerAdapter(context: Context, printerList: List<PrinterVO>) :
    ArrayAdapter<PrinterVO>(context, R.layout.spinner_item, printerList) {

    var mContext: Context = context
    /**
     * getView and getDropDownView read items through getItem, not through this field.
     */
    var mData: List<PrinterVO> = printerList

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false) as TextView

        val item = getItem(position)

        // A null item leaves the text empty here, while getDropDownView asserts non-null and
        // throws.
        view.text = item?.desc

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false) as TextView

        val item = getItem(position)

        view.text = item!!.desc
        return view
    }
}
