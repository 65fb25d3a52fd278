/*
 * Builds list rows from the sales_item_history layout for a list whose items are strings, with the
 * optional listener handed to the base adapter.
 */
package es.welrera.adapter

import android.content.Context
import android.content.Context.LAYOUT_INFLATER_SERVICE
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import es.welrera.R
import es.welrera.base.BaseAdapter

class TransactionHistoryAdapter(
    context: Context,
    listener: BaseAdapter.OnViewHolderClickListener<String>?
) : BaseAdapter<String>(context, listener) {

    var context: Context? = null

    override fun createView(
        context: Context?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): View {

        // Throws if the base adapter passes a null context; the same context is then stored in the
        // context field.
        val inflater = context!!.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.context = context
        return inflater.inflate(
            R.layout.sales_item_history,
            viewGroup,
            false
        )
    }

    override fun bindView(
        viewHolder: ViewHolder,
        item: String?
    ) {

    }
}
