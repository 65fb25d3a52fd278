package es.welrera.adapter

import android.content.Context
import android.content.Context.LAYOUT_INFLATER_SERVICE
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.radiobutton.MaterialRadioButton

import es.welrera.R
import es.welrera.base.BaseRV2Adapter
import es.welrera.data.vos.TopUpItemVO
import es.welrera.delegates.TopUpAmountDelegate
import es.welrera.ui.home.OperatorDetailFragment

/**
 * Single-choice list of top-up amounts. The chosen product is shared through static fields on
 * OperatorDetailFragment, so the fragment can read it and can reset the selection; the other
 * fragments take it through the delegate's onTapAmount.
 */
class TopUpAmtItemAdapter(
    context: Context,
    listener: BaseRV2Adapter.OnViewHolderClickListener<TopUpItemVO>,
    delegate: TopUpAmountDelegate
) : BaseRV2Adapter<TopUpItemVO>(context, listener) {
    var context: Context? = null
    /**
     * -1 means no row is selected. It is compared against layoutPosition on every bind.
     */
    var mSelectedPosition = -1
    var mDelegate = delegate

    override fun createView(
        context: Context?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): View {

        val inflater = context!!.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.context = context
        return inflater.inflate(
            R.layout.topupamt_item,
            viewGroup,
            false
        )
    }

    override fun bindView(
        viewHolder: ViewHolder,
        item: TopUpItemVO?
    ) {

        viewHolder.itemView.findViewById<TextView>(R.id.amt_name).text = item!!.name
        // Clear the selection once the fragment has reset the chosen product
        if(OperatorDetailFragment.mProductItemId==-1){
            mSelectedPosition=-1
        }

        // Set on every bind because a recycled holder keeps the checked state of the row it showed
        // before.
        viewHolder.itemView.findViewById<MaterialRadioButton>(R.id.rbamt_select).isChecked =
            viewHolder.layoutPosition == mSelectedPosition
        viewHolder.itemView.findViewById<MaterialRadioButton>(R.id.rbamt_select)
            .setOnClickListener {
                // Recorded before notifyDataSetChanged, so the full rebind checks only this row
                // and unchecks all others.
                mSelectedPosition = viewHolder.layoutPosition
                OperatorDetailFragment.mProductItemId = item.id!!
                OperatorDetailFragment.mTopUpName = item.name.toString()
                mDelegate.onTapAmount(item)
                notifyDataSetChanged()
            }

    }


}
