/*
 * Lists balance send and receive records in a RecyclerView. Each record's fields are bound to a
 * credit_topup_history_item row, and tapping a row opens HistoryDetailActivity with that record.
 * The adapter edits the list it was given: setData clears and refills it, appendData adds to its
 * end, and both redraw every row.
 */
package es.welrera.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import es.welrera.R
import es.welrera.activities.HistoryDetailActivity
import es.welrera.data.vos.BalanceSendReceivedVO
import kotlinx.android.synthetic.main.credit_topup_history_item.view.*

class BalanceTransferHistoryAdapter(private var balanceTransferHistoryList: MutableList<BalanceSendReceivedVO>) : RecyclerView.Adapter<BalanceTransferHistoryAdapter.MyViewHolder>() {
    var context:Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.credit_topup_history_item,parent,false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val vo = balanceTransferHistoryList[position]
        holder.itemView.tv_destName.text = vo.balanceTransferDestNameDesc
        holder.itemView.date.text = vo.createdTime
        holder.itemView.tv_balance.text = vo.balanceDesc
        holder.itemView.tv_phone_no.text = vo.destPhone
        holder.itemView.tv_payment_type.text = vo.paymentTypeName
        holder.itemView.tv_status.text = vo.statusDesc
        // vo.color must be text that Color.parseColor accepts, such as "#4CAF50"; any other text
        // makes parseColor throw during binding.
        holder.itemView.tv_status.setTextColor(Color.parseColor(vo.color))
        holder.itemView.setOnClickListener {
            // Passes null as the second argument and the tapped record as the third.
            holder.itemView.context.startActivity(HistoryDetailActivity.newIntent(holder.itemView.context, null, vo))
        }
    }

    override fun getItemCount(): Int {
        return balanceTransferHistoryList.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setData(balanceSendReceivedVO: List<BalanceSendReceivedVO>) {
        balanceTransferHistoryList.clear()
        balanceTransferHistoryList.addAll(balanceSendReceivedVO)

        notifyDataSetChanged()
    }
    // Earlier rows keep their positions and the new ones follow. For example, 20 rows plus 10 new
    // records puts the new items at positions 20 to 29.
    fun appendData(newData: List<BalanceSendReceivedVO>) {
        balanceTransferHistoryList.addAll(newData)
        notifyDataSetChanged()
    }
}
