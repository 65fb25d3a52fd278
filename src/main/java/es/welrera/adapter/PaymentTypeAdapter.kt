/*
 * Lists payment types as radio rows and keeps a single choice, shared through static fields on
 * CreditTopUpFragment. bindView fills the name and Glide image, clears the choice when the
 * fragment's type id is -1, checks only the row at the selected position, and on a tap records the
 * position and both ids and then rebinds every row.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.bumptech.glide.Glide

import es.welrera.R
import es.welrera.base.BaseRV2Adapter
import es.welrera.data.vos.PaymentTypeVO
import es.welrera.ui.profile.CreditTopUpFragment

class PaymentTypeAdapter(context: Context, listener: BaseRV2Adapter.OnViewHolderClickListener<PaymentTypeVO>?) :
    BaseRV2Adapter<PaymentTypeVO>(context, listener) {

    /**
     * Layout position of the chosen row; -1 means nothing is chosen, so no radio button is
     * checked.
     */
    var mSelectedPosition = -1
    var context: Context? = null

    override fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View {
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.context = context
        return inflater.inflate(R.layout.payment_item, viewGroup, false)
    }

    override fun bindView(viewHolder: ViewHolder, item: PaymentTypeVO?) {

        viewHolder.itemView.findViewById<TextView>(R.id.tvPaymentName).text = item!!.name
        Glide.with(context!!)
            .load(item.imageFilePath)
            .placeholder(R.drawable.ic_loading)
            .error(R.drawable.ic_loading)
            .into(viewHolder.itemView.findViewById<ImageView>(R.id.ivPayment))
        // A -1 type id on the fragment clears this adapter's choice and the provider id as well,
        // so the next bind leaves every row unchecked.
        if (CreditTopUpFragment.mPaymentTypeId == -1) {
            mSelectedPosition = -1
            CreditTopUpFragment.mPaymentProviderId = -1
        }
        viewHolder.itemView.findViewById<RadioButton>(R.id.rbPaymentType).isChecked = viewHolder.layoutPosition == mSelectedPosition


        viewHolder.itemView.setOnClickListener {
            mSelectedPosition = viewHolder.layoutPosition
            CreditTopUpFragment.mPaymentTypeId = item.id!!
            CreditTopUpFragment.mPaymentProviderId = item.paymentProviderId!!

            // Rebinding all rows unchecks the earlier choice; for example, tapping row 2 after row
            // 0 leaves only row 2 checked.
            notifyDataSetChanged()
        }

        viewHolder.itemView.findViewById<RadioButton>(R.id.rbPaymentType).setOnClickListener {
            mSelectedPosition = viewHolder.layoutPosition
            CreditTopUpFragment.mPaymentTypeId = item.id!!
            CreditTopUpFragment.mPaymentProviderId = item.paymentProviderId!!

            notifyDataSetChanged()
        }

    }
}
