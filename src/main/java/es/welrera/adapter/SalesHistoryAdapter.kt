/*
 * Lists sales history entries held in a mutable list that the caller hands in and that setData and
 * appendData then change in place. Each row shows the name, product, time, merchant and a coloured
 * status. It then shows either a destination phone or pin code, or an account code with an invoice
 * id. Tapping a row opens HistoryDetailActivity for that entry.
 */
package es.welrera.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import es.welrera.R
import es.welrera.activities.HistoryDetailActivity
import es.welrera.data.vos.PrintingVO
import es.welrera.data.vos.SalesDataVO
import es.welrera.delegates.TopUpItemDelegate
import es.welrera.dialog.PrintConfirmationDialog

class SalesHistoryAdapter (fragment: Fragment, delegate: TopUpItemDelegate, private val salesHistoryList: MutableList<SalesDataVO>) :
    RecyclerView.Adapter<SalesHistoryAdapter.MyViewHolder>() {

    private var mFragment : Fragment = fragment
    private var mDelegate : TopUpItemDelegate = delegate
    /**
     * Rebuilt on every onCreateViewHolder call, so it always holds the dialog from the most
     * recently created holder.
     */
    private var mConfirmDialog: PrintConfirmationDialog?= null

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var stitle: TextView = view.findViewById(R.id.bill_name)
        var pname: TextView =  view.findViewById(R.id.bill_amount)
        var times: TextView =  view.findViewById(R.id.bill_period)
        var destPh: TextView =  view.findViewById(R.id.tv_type)
        var status: TextView =  view.findViewById(R.id.tvStatus)
        var merchantName: TextView = view.findViewById(R.id.bill_no)
        var accountCode: TextView = view.findViewById(R.id.tv_account_code)
        var invoiceId: TextView = view.findViewById(R.id.tv_invoice_id)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.sales_item_history, parent, false)


        // The dialog is built with the delegate, an empty PrintingVO and a fixed title, and it is
        // not shown here.
        mConfirmDialog = PrintConfirmationDialog(mDelegate, PrintingVO(), "Print Confirmation", "", "", "", false)

        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return salesHistoryList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val vo: SalesDataVO = salesHistoryList[position]
        holder.stitle.text = vo.name
        holder.pname.text = vo.productItemName
        holder.times.text = vo.createdTime
        holder.merchantName.text = vo.merchantName
        holder.status.text = vo.statusDesc
        // Color.parseColor throws IllegalArgumentException when vo.color is not a colour string
        // such as "#RRGGBB".
        holder.status.setTextColor(Color.parseColor(vo.color))


        // The pin code replaces the phone only when destPhone is exactly ""; whitespace-only or
        // null values take the else branch and are set as they are.
        if (vo.destPhone == "" && vo.destPhone.isNullOrBlank()){
            holder.destPh.text = vo.pinCode
        }else{
            holder.destPh.text = vo.destPhone
        }

        // A non-empty accountCode switches the row to account mode. destPh becomes INVISIBLE and
        // keeps its space, while the account code and invoice id are shown. Otherwise the invoice
        // id is GONE and takes no space. All three visibilities are set in both branches, so
        // recycled holders never keep the previous row's mode.
        if (vo.accountCode != ""){
            holder.destPh.visibility = View.INVISIBLE
            holder.accountCode.visibility = View.VISIBLE
            holder.invoiceId.visibility = View.VISIBLE
            holder.accountCode.text = vo.accountCode
            holder.invoiceId.text = vo.invoiceId
        }else{
            holder.destPh.visibility = View.VISIBLE
            holder.accountCode.visibility = View.INVISIBLE
            holder.invoiceId.visibility = View.GONE
        }

        // The listener captures this binding's vo, so a tap opens the detail screen for the entry
        // last bound to the holder.
        holder.itemView.setOnClickListener {
            holder.itemView.context.startActivity(
                HistoryDetailActivity.newIntent(
                    holder.itemView.context,
                    vo
                )
            )
        }
    }

    /**
     * Clears and refills the constructor's list object itself, so any other holder of that list
     * sees the change too, then redraws every row.
     */
    fun setData(salesHistory: List<SalesDataVO>)
    {
        salesHistoryList.clear()
        salesHistoryList.addAll(salesHistory)
        notifyDataSetChanged()
    }

    /**
     * Adds to the end without clearing or filtering duplicates. For example, 20 shown plus a page
     * of 20 gives 40 rows.
     */
    fun appendData(newData: List<SalesDataVO>){
        salesHistoryList.addAll(newData)
        notifyDataSetChanged()
    }
}
