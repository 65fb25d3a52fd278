/*
 * Shows saved contacts with a name, phone number and photo, and sends three kinds of taps to the
 * MyContactDelegate. A tap on the row asks for the contact's detail, the delete button asks for
 * deletion and the update button asks for editing. The base adapter decides when createView and
 * bindView run.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton

import de.hdodenhof.circleimageview.CircleImageView

import es.welrera.R
import es.welrera.base.BaseAdapter
import es.welrera.data.vos.MyContactVO
import es.welrera.delegates.MyContactDelegate

class MyContactListAdapter(context: Context, listener: OnViewHolderClickListener<MyContactVO>, val delegate : MyContactDelegate) : BaseAdapter<MyContactVO>(context, listener) {

    /**
     * Set in createView and read with !! by Glide in bindView, so a row must be created before it
     * is bound.
     */
    var context: Context? = null

    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {
        val inflater: LayoutInflater =
            context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.context = context
        return inflater.inflate(R.layout.item_my_contact, viewGroup, false)
    }

    override fun bindView(viewHolder: ViewHolder, item: MyContactVO?) {
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tvContactName).text = item!!.contactName
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tvContactPhone).text = item.contactPhone

        // The contact person icon is used both as the placeholder while loading and as the error
        // image.
        Glide.with(context!!).load(item.contactImage).error(R.drawable.ic_contact_person).placeholder(R.drawable.ic_contact_person).into(viewHolder.itemView.findViewById<CircleImageView>(R.id.ivContactProfile))

        // All three listeners are replaced on each bind, so a recycled row reports the contact it
        // was bound to last.
        viewHolder.itemView.setOnClickListener {
            delegate.onTapDetail(item)
        }

        viewHolder.itemView.findViewById<MaterialButton>(R.id.btContactDelete).setOnClickListener {
            delegate.onTapDelete(item)
        }

        viewHolder.itemView.findViewById<MaterialButton>(R.id.btContactUpdate).setOnClickListener {
            delegate.onTapEdit(item)
        }

    }
}
