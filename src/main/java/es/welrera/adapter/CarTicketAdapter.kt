/*
 * Shows merchants as ticket tiles, each a logo and name, on top of BaseRV4Adapter.
 * CarTicketViewPagerAdapter creates one of these for each pager page.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import es.welrera.R
import es.welrera.base.BaseRV4Adapter
import es.welrera.data.vos.MerchantVO

class CarTicketAdapter(
    context: Context,
    listener: OnViewHolderClickListener<MerchantVO>
) : BaseRV4Adapter<MerchantVO>(context, listener) {

    /**
     * Set by createView and read by bindView, so createView must run on this adapter before any
     * bind.
     */
    var context: Context? = null

    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        this.context = context
        return inflater.inflate(R.layout.item_ticket, viewGroup, false)
    }

    override fun bindView(viewHolder: BaseRV4Adapter<MerchantVO>.ViewHolder, item: MerchantVO?) {
        // Items must be non-null here; the loading drawable covers both the wait and a failed
        // load.
        Glide.with(context!!).load(item!!.imagePath)
            .placeholder(R.drawable.ic_loading)
            .error(R.drawable.ic_loading)
            .into(viewHolder.itemView.findViewById<ImageView>(R.id.ivTicketLogo))

        viewHolder.itemView.findViewById<TextView>(R.id.tvTicketName).text = item.name

    }

}
