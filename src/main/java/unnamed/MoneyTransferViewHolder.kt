/*
 * Binds one money-transfer history record into the row's text views and colors the status label
 * from the record's color string. Only the two-argument setData fills the row; the one-argument
 * form and the click handler do nothing.
 */
package unnamed

import android.graphics.Color
import android.view.View
import android.widget.TextView

import es.welrera.R
import es.welrera.data.vos.MoneyTransferHistoryDataVO
import es.welrera.view.holders.BaseViewHolder

class MoneyTransferViewHolder(itemView: View) : BaseViewHolder<MoneyTransferHistoryDataVO>(itemView) {

    override fun setData(data: MoneyTransferHistoryDataVO) {
    }

    override fun setData(data: MoneyTransferHistoryDataVO, pos:Int) {
            itemView.findViewById<TextView>(R.id.typename).text=data?.name
            itemView.findViewById<TextView>(R.id.times).text=data?.transactionDate
            itemView.findViewById<TextView>(R.id.amount).text=data?.amountDesc
            itemView.findViewById<TextView>(R.id.phoneNo).text=data?.senderPhone
            itemView.findViewById<TextView>(R.id.status).text=data?.typeDesc
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            itemView.findViewById<TextView>(R.id.status).setTextColor(Color.parseColor(data?.color))
    }

    override fun onClick(v: View?) {
    }
}
