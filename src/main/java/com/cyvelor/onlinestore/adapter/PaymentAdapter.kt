/*
 * Shows payment types as radio rows, keeps one selected type id and reports each choice to the
 * delegate. bindView fills in the name and icon, wires taps on both the row and its radio button,
 * and on the first bind of position 0 selects that type automatically. selectedDataChange checks a
 * row's radio button only when its type id equals selectedId.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.google.android.material.radiobutton.MaterialRadioButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.PaymentDelegate
import com.cyvelor.onlinestore.models.PyamentTypeVO

class PaymentAdapter(context: Context, delegate: PaymentDelegate) :
    SelectedItemBaseAdapter<PyamentTypeVO>(context) {
    var context = context
    val delegate = delegate
    var mDelegate = delegate
    /**
     * Holds -1 until a type is chosen, and is compared against each row's paymentTypeId.
     */
    private var selectedId: Long = -1
    /**
     * Position to auto-select once. It is set to -1 after use, so the default fires only on the
     * first bind of that row.
     */
    private var defaultSelect = 0
    private var itemSize = this@PaymentAdapter.getItemListSize();
    override fun createView(context: Context, viewGroup: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(context).inflate(R.layout.item_payment_lib, viewGroup, false)
    }

    override fun bindView(viewHolder: ViewHolder, item: PyamentTypeVO?, position: Int) {
        val paymentName = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_payment)
        val imgUrl = viewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_payment_method)
        paymentName.text = item?.name.toString()
        // If the image fails to load, Glide shows the launcher icon instead.
        Glide.with(context)
            .load(item?.imagePath)
            .error(R.mipmap.ic_launcher)
            .into(imgUrl)

        val selectRadioBtn =
            viewHolder.itemView.findViewById<MaterialRadioButton>(R.id.rd_payment_method_title)
        // The item and its paymentTypeId must be non-null, or the !! throws. notifyDataSetChanged
        // rebinds every row so the radio states can follow the new selectedId.
        selectRadioBtn.setOnClickListener {
            mDelegate?.onTapPayment(item!!)
            selectedId = item!!.paymentTypeId!!
            this@PaymentAdapter.notifyDataSetChanged()
        }

        viewHolder.itemView.setOnClickListener {
            mDelegate?.onTapPayment(item!!)
            selectedId = item!!.paymentTypeId!!
            this@PaymentAdapter.notifyDataSetChanged()
        }

        // Example: with three types, binding position 0 reports the first type to the delegate and
        // stores its id. Later binds see -1 and skip this block.
        if (defaultSelect != -1) {
            if (defaultSelect == position) {
                mDelegate?.onTapPayment(item!!)
                selectedId = item!!.paymentTypeId!!
                defaultSelect = -1
                selectedDataChange(viewHolder,position,getItemList())
            }
        }
    }

    override
    fun selectedDataChange(
        holder: ViewHolder,
        position: Int,
        itemList: ArrayList<PyamentTypeVO>
    ) {
        holder.itemView.findViewById<MaterialRadioButton>(R.id.rd_payment_method_title).isChecked =
            itemList[position].paymentTypeId == selectedId
    }
}
