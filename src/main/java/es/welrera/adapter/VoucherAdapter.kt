/*
 * Shows merchants as ticket rows, each with a logo loaded by Glide from the merchant's imagePath
 * and the merchant's name.
 */
package es.welrera.adapter

import android.content.Context
import android.content.Context.LAYOUT_INFLATER_SERVICE
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import es.welrera.R
import es.welrera.base.BaseRV3Adapter
import es.welrera.data.vos.MerchantVO

class VoucherAdapter(
    context: Context,
    listener: BaseRV3Adapter.OnViewHolderClickListener<MerchantVO>
) : BaseRV3Adapter<MerchantVO>(context, listener) {

    var context: Context? = null

    /**
     * Stores the context it receives so bindView can pass it to Glide; bindView therefore depends
     * on createView having run first.
     */
    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {
        val inflater = context!!.getSystemService(
            LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        this.context = context
        return inflater.inflate(R.layout.item_ticket, viewGroup, false)
    }

    override fun bindView(viewHolder: ViewHolder, item: MerchantVO?) {
        // The loading drawable stands in both while the image loads and when it fails, and a null
        // item throws at the !!.
        Glide.with(context!!)
            .load(item!!.imagePath)
            .placeholder(R.drawable.ic_loading)
            .error(R.drawable.ic_loading)
            .into(viewHolder.itemView.findViewById<ImageView>(R.id.ivTicketLogo))
        viewHolder.itemView.findViewById<TextView>(R.id.tvTicketName).text = item.name
    }

}
