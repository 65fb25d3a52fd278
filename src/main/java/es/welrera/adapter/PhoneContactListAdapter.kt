/*
 * Binds phone contacts into rows: createView inflates phone_contact_item and stores its context,
 * then bindView sets the name and number, loads the photo with Glide using ic_contact_person as
 * placeholder and fallback, and hides the divider under the final row.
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
import es.welrera.data.vos.PhoneContactVO

class PhoneContactListAdapter(
    context: Context,
    listener: BaseAdapter.OnViewHolderClickListener<PhoneContactVO>
) : BaseAdapter<PhoneContactVO>(context, listener) {

    /**
     * Filled by createView; bindView asserts it is non-null, so binding before any creation
     * throws.
     */
    var context: Context? = null
    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.context = context
        return inflater.inflate(R.layout.phone_contact_item, viewGroup, false)
    }

    override fun bindView(viewHolder: ViewHolder, item: PhoneContactVO?) {
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_contact_name).text = item!!.name

        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_contact_phone_no).text = item.phoneNumber

        Glide.with(context!!)
            .load(item.imagePath)
            .placeholder(R.drawable.ic_contact_person)
            .error(R.drawable.ic_contact_person)
            .into(viewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_contact_photo))

        // Only the last row hides its divider, and INVISIBLE keeps the divider's layout space; for
        // example, with 5 items, position 4 gives 4 + 1 = 5.
        if (itemCount == position + 1)
            viewHolder.itemView.findViewById<View>(R.id.divider).visibility = View.INVISIBLE
        else
            viewHolder.itemView.findViewById<View>(R.id.divider).visibility = View.VISIBLE
    }
}
