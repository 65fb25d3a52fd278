/*
 * Shows money transfer history rows, inflating item_money_transfer_history for each holder and
 * leaving content binding to BaseAdapterObject. This class adds a tap handler that reports the row
 * position to the OnItemClickListener.
 */
package es.welrera.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.mm.mti.taxi.adapters.BaseAdapterObject

import es.welrera.R
import es.welrera.data.vos.MoneyTransferHistoryDataVO

import unnamed.MoneyTransferViewHolder

class MoneyTransferHistoryAdapter(
    data: MutableList<MoneyTransferHistoryDataVO>,
    private val listener: OnItemClickListener
) : BaseAdapterObject<MoneyTransferViewHolder, MoneyTransferHistoryDataVO>() {

    init {
        mDataList = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoneyTransferViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_money_transfer_history, parent, false)
        return MoneyTransferViewHolder(view)
    }

    override fun onBindViewHolder(holder: MoneyTransferViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The listener keeps the position passed to this bind, so the index it reports refers to
        // the list as it was when the row was last bound.
        holder.itemView.setOnClickListener {
            listener.onItemClick(position)
        }

    }

    /**
     * Replaces mDataList with the given list and asks for every row to be rebound.
     */
    fun setData(data : MutableList<MoneyTransferHistoryDataVO>){
        mDataList = data
        notifyDataSetChanged()
    }
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

}
