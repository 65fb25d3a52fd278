/*
 * Binds a home header item to its row: it shows the item's name and image resource, and sends taps
 * on the row to the delegate with that item. Taps go through the listener set while binding, not
 * through onClick.
 */
package es.welrera.viewholders

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import es.welrera.R
import es.welrera.base.V2BaseViewHolder
import es.welrera.data.vos.HomeHeaderItemVO
import es.welrera.delegates.HomeDelegate

class V2HomeHeaderViewHolder(private val itemView: View, private val delegate: HomeDelegate) :
    V2BaseViewHolder<HomeHeaderItemVO>(itemView) {
    override fun setData(data: HomeHeaderItemVO) {
        itemView.apply {
            findViewById<AppCompatTextView>(R.id.tvHeaderCategory).text = data.name
            findViewById<AppCompatImageView>(R.id.ivHeaderCategory).setImageResource(data.image)
            // A view keeps one click listener, so each bind replaces the last one and a tap
            // reports the item bound most recently.
            setOnClickListener {
                delegate.onTapHeaderItem(data)
            }
        }
    }

    /**
     * Row taps are served by the listener set in setData, so this callback has no work.
     */
    override fun onClick(p0: View) {
        // do nothing
    }
}
