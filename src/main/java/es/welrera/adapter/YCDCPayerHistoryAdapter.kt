/*
 * Binds YCDC payer bills into rows of a BaseRV2Adapter list. Each row has a pay button that hands
 * its bill to the PayYCDCDelegate given at construction.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import es.welrera.R
import es.welrera.base.BaseRV2Adapter
import es.welrera.data.vos.YCDCPayerVO
import es.welrera.delegates.PayYCDCDelegate

class YCDCPayerHistoryAdapter(context: Context, delegate: PayYCDCDelegate, listener: BaseRV2Adapter.OnViewHolderClickListener<YCDCPayerVO?>) : BaseRV2Adapter<YCDCPayerVO?>(context, listener) {
    var mDelegate: PayYCDCDelegate?
    var context: Context? = null

    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {
        // The context passed in is stored in the context field on every call and must be non-null,
        // because the !! throws otherwise. The row is inflated unattached so that the RecyclerView
        // can add it itself.
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var view: View?
        this.context = context
        run { view = inflater.inflate(R.layout.item_ycdc_payer_history, viewGroup, false)
            return view!!;
        }
    }

    override fun bindView(viewHolder: ViewHolder, item: YCDCPayerVO?) {

        viewHolder.itemView.findViewById<TextView>(R.id.bill_name).text = item!!.billName
        viewHolder.itemView.findViewById<TextView>(R.id.bill_no).text = item.billNo
        viewHolder.itemView.findViewById<TextView>(R.id.bill_period).text = item.period
        viewHolder.itemView.findViewById<TextView>(R.id.bill_amount).text = item.billAmountText
        viewHolder.itemView.findViewById<TextView>(R.id.bill_type).text = item.billType
        // The listener is set on each bind and replaces the one left from the row's previous item,
        // so a tap pays the bill the row currently shows.
        viewHolder.itemView.findViewById<MaterialButton>(R.id.btn_pay).setOnClickListener {
            mDelegate!!.onTapPay(item)
        }

    }

    init {
        mDelegate = delegate
    }
}
