/*
 * Shows product tiles in a recycler list and keeps one of them highlighted as the selected
 * product. createView stores the context that bindView later needs for Glide image loading and
 * colour lookup, so bindView depends on createView having run first. Whichever row is selected is
 * reported through ProductItemClickActions, both on a tap and when the first row is bound with
 * nothing selected yet.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide

import es.welrera.R
import es.welrera.base.BaseRV3Adapter
import es.welrera.data.vos.ProductVO

import kotlinx.android.synthetic.main.product_item.view.*

class ProductAdapter(context: Context, listener: BaseRV3Adapter.OnViewHolderClickListener<ProductVO>, productItemClick: ProductItemClickActions)
    : BaseRV3Adapter<ProductVO>(context, listener) {
    // -1 means no row is selected; any other value is the layout position that bindView paints
    // with the border background and the primary text colour.
    var mSelectedPosition: Int = -1
    private var pItemclick: ProductItemClickActions? = null
    // Set only by createView; bindView dereferences it with !!, so binding before any view has
    // been created throws.
    var context: Context? = null

    init {
        pItemclick = productItemClick
    }

    interface ProductItemClickActions {
        fun onClickAction(productItem: ProductVO)
    }

    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {
        val inflater =  context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.context = context
        return inflater.inflate(R.layout.product_item, viewGroup, false)
    }

    override fun bindView(viewHolder: ViewHolder, item: ProductVO?) {
        viewHolder.itemView.tv_pName.text = item!!.name

        Glide.with(context!!)
            .load(item.imagePath)
            .placeholder(R.drawable.ic_loading)
            .error(R.drawable.ic_loading)
            .into(viewHolder.itemView.productlogo)


        // A tap stores this row's position, reports the item and then redraws every row, so the
        // old selection loses its highlight and the new one gains it.
        viewHolder.itemView.setOnClickListener {

            mSelectedPosition =
                viewHolder.layoutPosition

            pItemclick?.onClickAction(item)
            notifyDataSetChanged()
        }

        // Nothing selected yet: the first bound item becomes the selection
        if(mSelectedPosition== -1){
            mSelectedPosition = viewHolder.layoutPosition
            pItemclick?.onClickAction(item)
        }

        // Both branches set the background and the text colour, because a recycled view may still
        // carry the other state from an earlier row.
        if (viewHolder.layoutPosition == mSelectedPosition) {
            viewHolder.itemView.setBackgroundResource(R.drawable.bg_color_border)
            viewHolder.itemView.tv_pName.setTextColor(context!!.getResources().getColor(R.color.colorPrimary))
        }
        else{

            viewHolder.itemView.setBackgroundResource(0)
            viewHolder.itemView.tv_pName.setTextColor(context!!.getResources().getColor(R.color.gray_dark))
        }

    }
}
