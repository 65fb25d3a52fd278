/*
 * Fills one report row per ReportVO with the item and operator names, the transaction time, and
 * three amounts. The amounts are the total, the settlement (net) amount and the commission.
 * BaseRV2Adapter calls createView to build a row and bindView to fill it, and the click listener
 * is passed through to it and may be null.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import es.welrera.R
import es.welrera.base.BaseRV2Adapter
import es.welrera.data.vos.ReportVO

import kotlinx.android.synthetic.main.item_report.view.*

class ReportItemAdapter (context: Context, listener: BaseRV2Adapter.OnViewHolderClickListener<ReportVO>?)
    : BaseRV2Adapter<ReportVO>(context, listener) {

    // Set by createView; nothing in bindView reads it.
    var context: Context? = null

    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.context = context
        return inflater.inflate(R.layout.item_report, viewGroup, false)
    }

    // The item must not be null because of the !!. Each amount field is turned into text with
    // toString, so the row shows whatever string form those values give.
    override fun bindView(viewHolder: ViewHolder, item: ReportVO?) {
        viewHolder.itemView.tv_item_name.text = item!!.itemName
        viewHolder.itemView.tv_operator_name.text = item.operatorName
        viewHolder.itemView.tv_item_real_amt.text = item.totalAmountDesc.toString()
        viewHolder.itemView.tv_item_net_amt.text = item.settlementAmountDesc.toString()
        viewHolder.itemView.tv_date.text = item.transactionTime
        viewHolder.itemView.tv_commision_amt.text = item.commissionAmountDesc.toString()
    }
}
