/*
 * Inflates item_agent_location rows for a BaseAdapter of strings, passing the click listener to
 * the base class.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import es.welrera.R
import es.welrera.base.BaseAdapter

class AgentLocationAdapter(context: Context, listener: BaseAdapter.OnViewHolderClickListener<String>) : BaseAdapter<String>(context, listener) {

    var context: Context? = null


    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Holds the context from the latest inflation, so it stays null until the first row is
        // created.
        this.context = context
        return inflater.inflate(R.layout.item_agent_location, viewGroup, false)
    }


    override fun bindView(viewHolder: ViewHolder, item: String?) {

    }


}
