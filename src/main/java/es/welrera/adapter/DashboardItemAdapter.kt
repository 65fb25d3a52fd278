/*
 * Shows dashboard entries as tiles through the base adapter's createView and bindView hooks. Each
 * tile gets the entry's name and logo from a drawable resource id.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import es.welrera.R
import es.welrera.base.BaseAdapter
import es.welrera.model.DashboardItem

class DashboardItemAdapter(
    context: Context,
    listener: OnViewHolderClickListener<DashboardItem>
) : BaseAdapter<DashboardItem>(context, listener) {

    /**
     * Remembers the context passed to createView; bindView does not read it.
     */
    var context: Context? = null

    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {

        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        this.context = context
        return inflater.inflate(R.layout.item_dashboard, viewGroup, false)
    }

    /**
     * Items must be non-null. dashboardItemLogo is used as a resource id, so it must name a
     * drawable.
     */
    override fun bindView(viewHolder: BaseAdapter<DashboardItem>.ViewHolder, item: DashboardItem?) {
        viewHolder.itemView.findViewById<TextView>(R.id.tv_dashboardItemName).text =
            item!!.dashboardItemName
        viewHolder.itemView.findViewById<ImageView>(R.id.iv_dashboardItem)
            .setImageResource(item.dashboardItemLogo)
    }

}
