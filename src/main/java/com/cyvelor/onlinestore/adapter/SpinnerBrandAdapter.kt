/*
 * Backs a spinner of brands. The closed view and the dropdown rows both show brandName, using
 * item_spinner and item_spinner_dropdown. getPositionById maps a brandId back to a row index so a
 * caller can preselect the matching brand.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.BrandVO

class SpinnerBrandAdapter(
    context: Context,
    childList: List<BrandVO>
) : ArrayAdapter<BrandVO>(context, R.layout.item_spinner, childList) {
    var mContext = context
    private val mData : List<BrandVO> = childList
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_spinner, parent, false)
        val item = getItem(position)
        // The !! throws if the brand at this position is null.
        view.findViewById<TextView>(R.id.tv_name).text = item!!.brandName
        return view
    }


    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_dropdown, parent, false)
        val item = getItem(position)
        // The dropdown builds a new row for each position the same way as getView, differing only
        // in the layout used.
        view.findViewById<TextView>(R.id.tv_name).text = item!!.brandName
        return view
    }
    // Position of the first brand with the given id, or 0 if none matches
    fun getPositionById(id: Int?): Int {
        // A null id returns 0 unless some brandId is also null. Because 0 is a valid index, a miss
        // looks the same as choosing the first brand.
        for (i in 0 until mData.size) {
            if (mData[i].brandId == id) {
                return  i
            }
        }
        return 0
    }
}
