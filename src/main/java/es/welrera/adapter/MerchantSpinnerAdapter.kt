/*
 * Shows each MerchantItem in a spinner by its name. The spinner_item layout is used for both the
 * closed field and the drop-down list.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import es.welrera.R
import es.welrera.data.vos.MerchantItem

class MerchantSpinnerAdapter(context : Context, merchantList  :List<MerchantItem> ) : ArrayAdapter<MerchantItem>(context,R.layout.spinner_item,merchantList) {

    var mContext : Context

    init {
        this.mContext = context
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new view is inflated on every call and convertView is not reused. The cast below
        // requires the root of spinner_item to be a TextView.
        val inflater = LayoutInflater.from(mContext).inflate(R.layout.spinner_item,parent,false)

        val item =  getItem(position)

        val textView = inflater as  TextView

        textView.text = item?.name

        return  textView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {

        val inflater = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false)
        val item = getItem(position)
        val textView = inflater as TextView
        textView.text = item?.name
        return textView
    }

    /**
     * Behaves the same as ArrayAdapter's default, which returns the position as the id.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

}
