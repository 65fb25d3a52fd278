/*
 * Lists YCDC bill payments, filling each row with the bill name, customer reference, payment date,
 * amount and status. A receipt link appears only for items that have a PDF URL, and tapping it
 * hands that URL to the ViewReceiptDelegate given at construction.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import es.welrera.R
import es.welrera.base.BaseRV2Adapter
import es.welrera.data.vos.YcdcBillHistoryItemVO
import es.welrera.delegates.ViewReceiptDelegate

class YcdcBillHistoryAdapter(context: Context, delegate: ViewReceiptDelegate, listener: BaseRV2Adapter.OnViewHolderClickListener<YcdcBillHistoryItemVO?>) : BaseRV2Adapter<YcdcBillHistoryItemVO?>(context, listener) {
    var mDelegate: ViewReceiptDelegate?
    var context: Context? = null

    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {
        // Stores the non-null context on each call and inflates the row unattached, leaving the
        // RecyclerView to add it.
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var view: View?
        this.context = context
        run { view = inflater.inflate(R.layout.item_ycdc_bill_history, viewGroup, false)
            return view!!;
        }
    }

    override fun bindView(viewHolder: ViewHolder, item: YcdcBillHistoryItemVO?) {

        viewHolder.itemView.findViewById<TextView>(R.id.stitle).text = item!!.billName
        viewHolder.itemView.findViewById<TextView>(R.id.tv_merchant_name).text = item.custRefNo
        viewHolder.itemView.findViewById<TextView>(R.id.createdtime).text = item.paymentDate
        viewHolder.itemView.findViewById<TextView>(R.id.pnames).text = item.billAmount
        viewHolder.itemView.findViewById<TextView>(R.id.tvStatus).text = item.paymentStatus
        val tvViewReceipt = viewHolder.itemView.findViewById<TextView>(R.id.tvViewReceipt)
        // Visibility is set on every bind, not only when hiding, because a recycled row may still
        // show the link from an earlier item.
        tvViewReceipt.visibility = if (item.pDFDownloadURL != null) View.VISIBLE else View.GONE
        tvViewReceipt.setOnClickListener {

            // The receipt link is hidden when pDFDownloadURL is null, and a tap passes the URL
            // to the delegate only when it is present.
            item.pDFDownloadURL?.let { mDelegate!!.onTapViewReceipt(it) }

        }
    }

    init {
        mDelegate = delegate
    }
}
