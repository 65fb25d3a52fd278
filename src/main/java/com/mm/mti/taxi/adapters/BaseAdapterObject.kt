/*
 * A generic RecyclerView adapter base that keeps a list of items and one selected position. Both
 * are handed to each holder's setData so holders can render the selection. Replacing, clearing or
 * reselecting redraws the whole list.
 */
package com.mm.mti.taxi.adapters

import androidx.recyclerview.widget.RecyclerView

import es.welrera.view.holders.BaseViewHolder

abstract class BaseAdapterObject<VH : BaseViewHolder<VO>, VO> : RecyclerView.Adapter<VH>() {

    var mDataList: MutableList<VO> = ArrayList()
    private var mSelectedPosition = 0

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (mDataList.isNotEmpty()) {
            holder.setData(mDataList[position], mSelectedPosition)
        }
    }

    fun setNewData(newData: MutableList<VO>) {
        // Keeps the caller's list reference, so later changes to that list appear on the next
        // redraw.
        mDataList = newData
        notifyDataSetChanged()
    }

    fun clearData() {
        try {
            mDataList.clear()
        } catch (e: Exception) {

        }
        notifyDataSetChanged()
    }

    fun selectedItem(position: Int? = 0) {
        mSelectedPosition = position!!
        notifyDataSetChanged()
    }

}
