/*
 * Shows merchants as bill payment rows, each with a logo loaded through Glide and the merchant
 * name. It implements the base adapter's createView and bindView hooks: the first inflates
 * item_bill_payment, the second fills it. A tap on a row is passed to the ItemClickActions
 * callback given at construction, separately from the OnViewHolderClickListener handed to the base
 * class.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide

import es.welrera.R
import es.welrera.base.BaseAdapter
import es.welrera.data.vos.MerchantVO

class BillPaymentAdapter(
    context: Context,
    listener: OnViewHolderClickListener<MerchantVO>,
    itemClick: ItemClickActions
) : BaseAdapter<MerchantVO>(context, listener) {

    /**
     * Holds the tap callback; it is nullable but is always set by the init block.
     */
    private var cItemclick: ItemClickActions? = null

    init {
        this.cItemclick = itemClick
    }

    /**
     * Remembers the context last passed to createView; bindView uses the row view's own context
     * instead.
     */
    var context: Context? = null

    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {

        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        this.context = context
        return inflater.inflate(R.layout.item_bill_payment, viewGroup, false)
    }

    override fun bindView(viewHolder: BaseAdapter<MerchantVO>.ViewHolder, item: MerchantVO?) {
        // A null item leaves the row's views and click listener as they were.
        if (item != null) {
            val itemView = viewHolder.itemView
            val context = itemView.context
            // The same drawable serves as the placeholder while loading and when the load fails.
            Glide.with(context!!).load(item.imagePath)
                .placeholder(R.drawable.ic_loading)
                .error(R.drawable.ic_loading)
                .into(itemView.findViewById<AppCompatImageView>(R.id.ivBillPaymentLogo))

            itemView.findViewById<AppCompatTextView>(R.id.tvBillPyamentName).text = item.name

            // The listener is replaced on every bind, so a reused row reports the item it
            // currently shows.
            itemView.setOnClickListener {
                cItemclick?.onBillPaymentClick(item)
            }
        }
    }

    /**
     * Receives the merchant of a tapped row.
     */
    interface ItemClickActions {
        fun onBillPaymentClick(paymentVO: MerchantVO)
    }
}
