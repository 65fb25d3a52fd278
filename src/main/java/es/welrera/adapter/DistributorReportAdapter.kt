/*
 * Shows distributor commission records as report rows on top of BaseRV2Adapter. createView
 * inflates item_report, and bindView fills the agent name, transaction type, description, date and
 * commission amount. The click listener may be null.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import es.welrera.R
import es.welrera.base.BaseRV2Adapter
import es.welrera.data.vos.DistributorCommisionItem

class DistributorReportAdapter(
    context: Context,
    listener: OnViewHolderClickListener<DistributorCommisionItem>?
) : BaseRV2Adapter<DistributorCommisionItem>(context, listener) {

    /**
     * Set by createView; bindView works through the row view and does not read it.
     */
    var context: Context? = null

    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        this.context = context
        return inflater.inflate(R.layout.item_report, viewGroup, false)
    }

    override fun bindView(
        viewHolder: BaseRV2Adapter<DistributorCommisionItem>.ViewHolder,
        item: DistributorCommisionItem?
    ) {
        // Items must be non-null. The description goes into the real-amount field rather than a
        // number.
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_item_name).text =
            item!!.transactionAgentName
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_operator_name).text =
            item.transactionTypeDesc
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_item_real_amt).text =
            item.description
        // The net-amount field is set to a single space so it shows blank.
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_item_net_amt).text = " "
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_date).text =
            item.transactionDate
        // The commission text is converted with toString before display.
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_commision_amt).text =
            item.commissionAmountDesc.toString()

    }

}
