/*
 * Shows merchants as selectable cards, each with a name and a logo, and highlights one of them.
 * BaseAdapter drives it through createView, which inflates the card and stores the Context, and
 * bindView, which fills the card and later uses that stored Context for Glide, so createView has
 * to have run first. mSelectedPosition is the one piece of shared state: the click listener
 * changes it, reports the merchant through ItemClickActions and redraws the list, and bindView
 * reads it to pick each card's stroke colour.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView

import es.welrera.R
import es.welrera.base.BaseAdapter
import es.welrera.data.vos.MerchantVO

class NewOperatorAdapter(
    context: Context,
    listener: BaseAdapter.OnViewHolderClickListener<MerchantVO>,
    itemClick: ItemClickActions
) :
    BaseAdapter<MerchantVO>(context, listener) {
    var context: Context? = null

    /**
     * Starts at 0, so the first card is highlighted before any click.
     */
    var mSelectedPosition = 0

    private var cItemclick: ItemClickActions? = itemClick

    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.context = context
        return inflater.inflate(R.layout.item_new_operator, viewGroup, false)
    }

    override fun bindView(viewHolder: ViewHolder, item: MerchantVO?) {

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
                Glide.with(context!!)
                    .load(item.imagePath)
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_loading)
                    .into(viewHolder.itemView.findViewById<ImageView>(R.id.ivOperatorLogo))
            }


        }


        viewHolder.itemView.setOnClickListener(View.OnClickListener {

            // Tapping the card that is already selected does nothing, so the callback fires only
            // when the selection moves to another position.
            if (mSelectedPosition != viewHolder.layoutPosition) {

                mSelectedPosition = viewHolder.layoutPosition

                cItemclick?.onCategoryClickAction(item)
                // Every row is rebound so the old card drops its highlight and the new one gains
                // it.
                notifyDataSetChanged()
            }
        })

        // Both branches set the colour because a recycled card may still carry the highlight from
        // an earlier item.
        if (mSelectedPosition == viewHolder.layoutPosition) {

            viewHolder.itemView.findViewById<MaterialCardView>(R.id.cvContainer)
                .strokeColor = viewHolder.itemView.context.resources.getColor(R.color.colorPrimary)

        } else {

            viewHolder.itemView.findViewById<MaterialCardView>(R.id.cvContainer)
                .strokeColor = viewHolder.itemView.context.resources.getColor(R.color.colorBlack)


        }
    }

    interface ItemClickActions {
        fun onCategoryClickAction(categoryItem: MerchantVO)
    }
}
