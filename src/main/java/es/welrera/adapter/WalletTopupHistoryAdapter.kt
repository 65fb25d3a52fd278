/*
 * Shows wallet top-up history rows in a RecyclerView, binding the name, amount, phone and top-up
 * date from each WalletTopupHistoryDataVO into a view holder that looks up its TextViews only
 * once.
 */
package es.welrera.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.welrera.R
import es.welrera.data.vos.WalletTopupHistoryDataVO

class WalletTopupHistoryAdapter(
        private var walletHistoryList: MutableList<WalletTopupHistoryDataVO>) : RecyclerView.Adapter<WalletTopupHistoryAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.wallet_topup_item_history, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return walletHistoryList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val list = walletHistoryList[position]
        holder.wname.text = list.name
        holder.wamount.text = list.amountDesc
        holder.wphone.text = list.customerPhone
        holder.wtime.text = list.topupDate
    }

    /**
     * The constructor's list is held by reference, so setData clears and refills that same list
     * object, and the caller who passed it in sees the change.
     */
    fun setData(walletHistory: List<WalletTopupHistoryDataVO>) {
        walletHistoryList.clear()
        walletHistoryList.addAll(walletHistory)
        notifyDataSetChanged()
    }

    //class definition for MyViewHolder
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var wname: TextView
        var wamount: TextView
        var wphone: TextView
        var wtime: TextView

        /**
         * Views are found once per holder here, so onBindViewHolder only sets text on recycled
         * rows. Each cast throws if the layout lacks that id or the view there is not a TextView.
         */
        init {
            wname = view.findViewById<View>(R.id.wallet_name) as TextView
            wamount = view.findViewById<View>(R.id.wallet_amount) as TextView
            wphone = view.findViewById<View>(R.id.wallet_phone) as TextView
            wtime = view.findViewById<View>(R.id.topup_time) as TextView
        }
    }

}
