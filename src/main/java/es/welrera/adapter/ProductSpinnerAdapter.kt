/*
 * Backs a spinner with ProductItem entries, showing each entry's name in the spinner_item layout
 * for both the closed spinner and its dropdown rows.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import es.welrera.R
import es.welrera.data.vos.ProductItem

class ProductSpinnerAdapter(context: Context, productList: List<ProductItem>)
    : ArrayAdapter<ProductItem>(context, R.layout.spinner_item, productList) {


    var mContext : Context = context


    /**
     * Inflates a fresh view on every call and ignores convertView; the cast needs spinner_item's
     * root to be a TextView, and a null item leaves the text empty.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Inflate layout and bind data
        val view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false)
        val productName = getItem(position)
        (view as TextView).text = productName?.name

        return view
    }

    /**
     * Uses the same binding as getView, applied to each row of the open dropdown.
     */
    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false)
        val productName = getItem(position)

        (view as TextView).text = productName?.name

        return view
    }

}
