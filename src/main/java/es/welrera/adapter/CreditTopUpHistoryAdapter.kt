/*
 * Lists credit top-up records in a RecyclerView, one row per record. Each row shows the date,
 * balance, destination phone, payment type and status, with the status text colored by the record.
 * The adapter shows the list it was constructed with, and setData refills that same list in place.
 */
package es.welrera.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import es.welrera.R
import es.welrera.data.vos.CreditTopUpVO

class CreditTopUpHistoryAdapter(private var creditTopUpHistoryList : MutableList <CreditTopUpVO>) : RecyclerView.Adapter<CreditTopUpHistoryAdapter.MyViewHolder>()
{

    /**
     * Keeps no view references, so every bind looks its text views up again.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
            .inflate(R.layout.credit_topup_history_item, parent, false)
        )

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Position indexes the backing list directly and stays in range because getItemCount
        // reports that list's size.
        val restrictionVO = creditTopUpHistoryList[position]
        holder.itemView.findViewById<TextView>(R.id.date).text = restrictionVO.createdTime
        holder.itemView.findViewById<TextView>(R.id.tv_balance).text = restrictionVO.balanceDesc
        holder.itemView.findViewById<TextView>(R.id.tv_phone_no).text = restrictionVO.destPhone
        holder.itemView.findViewById<TextView>(R.id.tv_payment_type).text = restrictionVO.paymentTypeName
        holder.itemView.findViewById<TextView>(R.id.tv_status).text = restrictionVO.statusDesc
        // The record's color must be a string Color.parseColor accepts, such as #RRGGBB; otherwise
        // it throws IllegalArgumentException.
        holder.itemView.findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor(restrictionVO.color))

    }

    override fun getItemCount(): Int {
        return creditTopUpHistoryList.size
    }

    /**
     * The constructor's list is cleared and refilled, so it must support clear and addAll. If the
     * caller passes that same list object here, clear empties it before the copy and the adapter
     * ends up empty.
     */
    fun setData(moneyTransferHistory: List<CreditTopUpVO>) {
        creditTopUpHistoryList.clear()
        creditTopUpHistoryList.addAll(moneyTransferHistory)
        notifyDataSetChanged()
    }
}
