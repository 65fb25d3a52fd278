/*
 * Shows each merchant as a logo in a list row: createView inflates item_payment and keeps the
 * context it was given, and bindView loads the merchant's imagePath into ivPaymentLogo with Glide,
 * using ic_loading both while loading and on failure.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide

import es.welrera.R
import es.welrera.base.BaseRV2Adapter
import es.welrera.data.vos.MerchantVO

class PaymentAdapter(context: Context, listener: BaseRV2Adapter.OnViewHolderClickListener<MerchantVO>?) :
    BaseRV2Adapter<MerchantVO>(context, listener) {

    /**
     * Set by createView and read by bindView, so a row must be created before any bind or the
     * non-null assertion throws.
     */
    var context: Context? = null
    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.context = context
        return inflater.inflate(R.layout.item_payment, viewGroup, false)
    }

    override fun bindView(viewHolder: ViewHolder, item: MerchantVO?) {
        Glide.with(context!!)
            .load(item!!.imagePath)
            .placeholder(R.drawable.ic_loading)
            .error(R.drawable.ic_loading)
            .into(viewHolder.itemView.findViewById<ImageView>(R.id.ivPaymentLogo))
    }
}
