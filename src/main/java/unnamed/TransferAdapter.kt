/*
 * Shows money-transfer history records in a RecyclerView, with one inflated row per entry. Each
 * holder looks up its five text views when it is created. onBindViewHolder then copies the
 * record's fields into those views and colors the status text. The adapter keeps and changes the
 * list it was given, so setData also alters the caller's list.
 */
package unnamed

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import es.welrera.R
import es.welrera.data.vos.MoneyTransferHistoryDataVO

class TransferAdapter(private var moneyTransferHistoryList: MutableList<MoneyTransferHistoryDataVO>) : RecyclerView.Adapter<TransferAdapter.MyViewHolder>() {

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder, so rebinding a recycled row reuses them instead of
         * searching the layout again.
         */
        var typename = view.findViewById(R.id.typename) as TextView
        var amount = view.findViewById(R.id.amount) as TextView
        var times = view.findViewById(R.id.times) as TextView
        var phoneNo = view.findViewById(R.id.phoneNo) as TextView
        var status = view.findViewById(R.id.status) as TextView
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransferAdapter.MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_money_transfer_history, parent, false)
        return MyViewHolder(
            itemView
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val moneyTransferHistory = moneyTransferHistoryList[position]
        holder.typename.text = moneyTransferHistory.name
        holder.times.text = moneyTransferHistory.transactionDate
        holder.amount.text = moneyTransferHistory.amountDesc
        holder.phoneNo.text = moneyTransferHistory.senderPhone
        holder.status.text = moneyTransferHistory.typeDesc
        holder.status.setTextColor(Color.parseColor(moneyTransferHistory.color))
    }

    override fun getItemCount(): Int {
        return moneyTransferHistoryList.size
    }

    /**
     * Replaces the contents in place and redraws every row, since no per-item change is worked
     * out.
     */
    fun setData(moneyTransferHistory: List<MoneyTransferHistoryDataVO>) {
        this.moneyTransferHistoryList.clear()
        this.moneyTransferHistoryList.addAll(moneyTransferHistory)
        notifyDataSetChanged()
    }
}
