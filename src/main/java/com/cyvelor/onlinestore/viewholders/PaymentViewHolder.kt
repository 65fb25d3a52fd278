/*
 * Binds a payment type row by writing the PyamentTypeVO name into tv_payment. The constructor also
 * keeps a PaymentDelegate and a Context in fields.
 */
package com.cyvelor.onlinestore.viewholders

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.PaymentDelegate
import com.cyvelor.onlinestore.models.PyamentTypeVO

class PaymentViewHolder (itemView: View, val delegate: PaymentDelegate, val mcontext: Context) :
    BaseViewHolder<PyamentTypeVO>(itemView),View.OnClickListener{

    /**
     * mDelegate starts as the delegate passed to the constructor; because it is a var, it can be
     * swapped later.
     */
    var mDelegate = delegate
    private var selectedId: Long = -1
    private var defaultSelect: Int = 0
    private var mContext=mcontext
    override fun setData(data: PyamentTypeVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_payment).text = data.name
    }

    override fun onClick(v: View?) {
    }
}
