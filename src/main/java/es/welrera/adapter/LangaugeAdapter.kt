/*
 * Lists languages as cards with a name and a flag, outlining the chosen card in the primary colour
 * and the rest in light gray. A tap sends the row position to the LanguageDelegate, records it in
 * mSelectedPosition and rebinds every row, so only that card stays outlined.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.card.MaterialCardView

import es.welrera.R
import es.welrera.base.BaseAdapter
import es.welrera.delegates.LanguageDelegate
import es.welrera.model.LanguageVO

class LangaugeAdapter (context: Context, delegate : LanguageDelegate) : BaseAdapter<LanguageVO>(context,null) {

    var mDelegate  : LanguageDelegate
    /**
     * -1 matches no row, so no card is outlined until the first tap.
     */
    var mSelectedPosition = -1
    /**
     * Stored by createView and read with !! in bindView, so it must be set before any row is
     * bound.
     */
    var context : Context? = null

    init {
        this.mDelegate = delegate
    }

    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {
        val inflater: LayoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.context = context
        return inflater.inflate(R.layout.item_language, viewGroup, false)
    }

    override fun bindView(viewHolder: ViewHolder, item: LanguageVO?) {
        // The name and the image are both read with !!, so a null item or a null image throws
        // here.
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_language_name).text = item!!.name
        viewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_flag).setImageResource(item.image!!)

        if (viewHolder.layoutPosition == mSelectedPosition){
            viewHolder.itemView.findViewById<MaterialCardView>(R.id.cv_language).strokeColor = context!!.resources.getColor(R.color.colorPrimary)
        } else {
            viewHolder.itemView.findViewById<MaterialCardView>(R.id.cv_language).strokeColor = context!!.resources.getColor(R.color.gray_light)
        }

        viewHolder.itemView.findViewById<MaterialCardView>(R.id.cv_language).setOnClickListener {
            mDelegate.onTapLauguage(viewHolder.layoutPosition)
            mSelectedPosition = viewHolder.layoutPosition
            notifyDataSetChanged()
        }
    }
}
