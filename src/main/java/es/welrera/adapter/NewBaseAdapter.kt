/*
 * Backs a RecyclerView with a mutable item list and one selected position, handing both to each
 * holder's setData on bind; any list or selection change redraws everything through
 * notifyDataSetChanged.
 */
package es.welrera.adapter

import androidx.recyclerview.widget.RecyclerView
import es.welrera.view.holders.BaseViewHolder

abstract class NewBaseAdapter<VH : BaseViewHolder<VO>, VO> : RecyclerView.Adapter<VH>() {
var mDataList : MutableList<VO> = ArrayList()
private var mSelectedPosition = 0

    override fun getItemCount(): Int {
        return mDataList.count()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if(mDataList.isNotEmpty()){
            holder.setData(mDataList[position], mSelectedPosition)
        }
    }

    /**
     * Keeps the caller's list itself, so later appends and clears also change that list.
     */
    fun setNewData(newData: MutableList<VO>){
        mDataList = newData
        notifyDataSetChanged()
    }

    fun appendNewData(newData: List<VO>){
        mDataList.addAll(newData)
        notifyDataSetChanged()
    }

    fun clearData(){
        try {
            mDataList.clear()
        }catch (e:Exception){}
        notifyDataSetChanged()
    }

    /**
     * An explicit null argument throws at position!!.
     */
    fun selectedItem(position: Int? = 0){
        mSelectedPosition = position!!
        notifyDataSetChanged()
    }

}
