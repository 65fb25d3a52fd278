/*
 * Shows merchants as gift card rows, each with a logo loaded through Glide and a name. A tap on a
 * row is passed to the ItemClickActions given to the constructor. The base adapter decides when
 * createView and bindView run, and this class inflates item_gift_card and fills it.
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

class GiftCardAdapter(context: Context, listener: OnViewHolderClickListener<MerchantVO>, itemClick : ItemClickActions) : BaseAdapter<MerchantVO>(context, listener) {

    /**
     * Set once from the constructor argument and read only by the row click listener in bindView.
     */
    private var cItemclick : ItemClickActions? = null
    var context: Context? = null

    interface ItemClickActions{
        fun onGiftCardClick (paymentVO: MerchantVO)
    }

    init {
        this.cItemclick = itemClick
    }
    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {
        val inflater: LayoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.context = context
        return inflater.inflate(R.layout.item_gift_card, viewGroup, false)
    }

    override fun bindView(viewHolder: ViewHolder, item: MerchantVO?) {
        if (item != null) {
            viewHolder.itemView.apply {
                // Inside apply, this is the row view, so this.context is the view's own context,
                // not the adapter's context field. The same loading icon shows while the image
                // loads and if loading fails.
                val cImg: String? = item.imagePath
                Glide.with(this.context!!).load(cImg).placeholder(R.drawable.ic_loading).error(R.drawable.ic_loading).into(this.findViewById<AppCompatImageView>(R.id.ivLogo))

                this.findViewById<AppCompatTextView>(R.id.tvGiftCardName).text = item.name

                // Set on every bind, replacing the listener from any earlier bind of a recycled
                // row, so a tap reports the item bound last.
                this.setOnClickListener {
                    cItemclick?.onGiftCardClick(item)
                }
            }
        }
    }
}
