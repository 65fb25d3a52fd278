/*
 * Lists YCDC top-ups by reusing the bill history row layout. The title is fixed text, the
 * reference and amount fields take the top-up code and amount, and the receipt link is always
 * hidden.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import es.welrera.R
import es.welrera.base.BaseRV2Adapter
import es.welrera.data.vos.YcdcTopupHistoryVO

class YcdcTopupHistoryAdapter(context: Context, listener: BaseRV2Adapter.OnViewHolderClickListener<YcdcTopupHistoryVO?>) : BaseRV2Adapter<YcdcTopupHistoryVO?>(context, listener) {
    var context: Context? = null

    /**
     * The context must be non-null. The row comes from item_ycdc_bill_history, so bindView must
     * use that layout's ids.
     */
    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var view: View?
        this.context = context
        run { view = inflater.inflate(R.layout.item_ycdc_bill_history, viewGroup, false)
            return view!!;
        }
    }

    override fun bindView(viewHolder: ViewHolder, item: YcdcTopupHistoryVO?) {

        viewHolder.itemView.findViewById<TextView>(R.id.stitle).text = "YCDC Topup";
        viewHolder.itemView.findViewById<TextView>(R.id.tv_merchant_name).text = item!!.topupCode
        viewHolder.itemView.findViewById<TextView>(R.id.createdtime).text = item.createdDate
        viewHolder.itemView.findViewById<TextView>(R.id.pnames).text = item.topupAmount;
        // This adapter binds no receipt URL, so the shared layout's link is hidden on every bind.
        viewHolder.itemView.findViewById<TextView>(R.id.tvViewReceipt).visibility  = View.GONE;
    }

}
