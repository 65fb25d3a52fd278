/*
 * Shows merchants as cards with a name and a logo, with no selection state. BaseAdapter calls
 * createView to inflate item_operator and store the Context, then bindView to fill the card; the
 * click listener is handed straight to BaseAdapter and is not used here.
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
import es.welrera.base.BaseAdapter
import es.welrera.data.vos.MerchantVO

class OperatorAdapter(context: Context, listener: BaseAdapter.OnViewHolderClickListener<MerchantVO>) :
    BaseAdapter<MerchantVO>(context, listener) {
    /**
     * Set by createView and read by Glide in bindView, so it is null until a view has been
     * created.
     */
    var context: Context? = null
    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.context = context
        return inflater.inflate(R.layout.item_operator, viewGroup, false)
    }

    override fun bindView(viewHolder: ViewHolder, item: MerchantVO?) {

        // The item must be non-null; the !! throws otherwise.
        viewHolder.itemView.findViewById<TextView>(R.id.tvOperatorName).text = item!!.name

        // Known merchant types use bundled logos, the rest load their image from the server
        when (item.merchantType) {

            100 -> {

                viewHolder.itemView.findViewById<ImageView>(R.id.ivOperatorLogo)
                    .setImageResource(R.drawable.logo_ycdc)
            }
            200 -> {

                viewHolder.itemView.findViewById<ImageView>(R.id.ivOperatorLogo)
                    .setImageResource(R.drawable.mycity)
            }
            9000 -> {

                viewHolder.itemView.findViewById<ImageView>(R.id.ivOperatorLogo)
                    .setImageResource(R.drawable.shwenanoo_bus_logo)
            }

            else -> {
                // Only merchant types other than 100, 200 and 9000 reach Glide, with ic_loading
                // shown while loading and on failure.
                Glide.with(context!!)
                    .load(item.imagePath)
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_loading)
                    .into(viewHolder.itemView.findViewById<ImageView>(R.id.ivOperatorLogo))
            }


        }
    }
}
