/*
 * Displays the details of one history entry in one of two scroll layouts: a sale record in lyOne
 * or a balance transfer in lyThree. Both records come from static companion fields that newIntent
 * sets just before the activity starts, not from the Intent, so the screen shows whatever was
 * stored last. initLayout fills each text view from the record's fields, then replaces empty
 * remarks and payment types with a dash.
 */
package es.welrera.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView

import com.centerm.smartpos.aidl.sys.AidlDeviceManager

import es.welrera.R
import es.welrera.data.vos.BalanceSendReceivedVO
import es.welrera.data.vos.SalesDataVO

class HistoryDetailActivity : BaseActivity() {

    companion object {

        /**
         * Both arguments default to null, so passing only one of them picks the layout. If both
         * are given, the transfer block runs last in initLayout and leaves lyThree visible.
         */
        fun newIntent(mContext: Context, dataVO: SalesDataVO? = null, mBalanceVO : BalanceSendReceivedVO? = null): Intent {
            mData = dataVO
            mBalanceReceivedVO = mBalanceVO
            return Intent(mContext, HistoryDetailActivity::class.java)
        }

        /**
         * These fields persist between calls to newIntent; each call overwrites both, so a null
         * argument clears the earlier record of that kind.
         */
        private var mData: SalesDataVO? = null
        private var mBalanceReceivedVO: BalanceSendReceivedVO? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_detail)
        initLayout()
    }

    private fun initLayout() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        if (mData != null) {
            findViewById<NestedScrollView>(R.id.lyThree).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.lyOne).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvTransactionDate).text = mData!!.createdTime.toString()
            findViewById<AppCompatTextView>(R.id.tvTransaction).text = mData!!.name
            findViewById<AppCompatTextView>(R.id.tvMerchantName).text = mData!!.merchantName
            findViewById<AppCompatTextView>(R.id.tvPhoneNo).text = mData!!.destPhone
            findViewById<AppCompatTextView>(R.id.tvAmount).text = mData!!.productItemName
            findViewById<AppCompatTextView>(R.id.tvTransactionNo).text = mData!!.transactionId
            findViewById<AppCompatTextView>(R.id.tvTransactionRemark).text = mData!!.remark
            findViewById<AppCompatTextView>(R.id.tvTransactionStatus).text = mData!!.statusDesc
            // The record's color string goes through Color.parseColor, so it must be in a format
            // that method accepts, for example "#4CAF50".
            findViewById<AppCompatTextView>(R.id.tvTransactionStatus).setTextColor(Color.parseColor(mData!!.color))
            // When the destination phone is empty, the row is relabelled as the PIN code and shows
            // pinCode; otherwise it keeps the phone label and number.
            if (mData!!.destPhone == "") {
                if (mData!!.destPhone == "" || mData!!.destPhone.isNullOrBlank()) {
                    findViewById<AppCompatTextView>(R.id.lblPhoneNo).text = getString(R.string.pin_code)
                    findViewById<AppCompatTextView>(R.id.tvPhoneNo).text = mData!!.pinCode
                } else {
                    findViewById<AppCompatTextView>(R.id.lblPhoneNo).text = getString(R.string.phone_no)
                    findViewById<AppCompatTextView>(R.id.tvPhoneNo).text = mData!!.destPhone
                }
            } else {
                findViewById<AppCompatTextView>(R.id.lblPhoneNo).text = getString(R.string.phone_no)
                findViewById<AppCompatTextView>(R.id.tvPhoneNo).text = mData!!.destPhone
            }
            // This runs after the phone/PIN choice and overrides it: when accountCode is not
            // empty, the same row shows the account code and the invoice label and value become
            // visible.
            if (mData!!.accountCode != "") {
                findViewById<AppCompatTextView>(R.id.lblPhoneNo).text = getString(R.string.lbl_account_code)
                findViewById<AppCompatTextView>(R.id.lblInvoiceNo).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvInvoiceNo).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvInvoiceNo).text =
                    mData!!.invoiceId
                findViewById<AppCompatTextView>(R.id.tvPhoneNo).text = mData!!.accountCode
            } else {
                findViewById<AppCompatTextView>(R.id.lblInvoiceNo).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tvInvoiceNo).visibility = View.GONE
            }
            // The remark was already assigned above, so this step only swaps a null or empty
            // remark for "-".
            if (mData!!.remark == null || mData!!.remark!!.isEmpty()) {
                findViewById<AppCompatTextView>(R.id.tvTransactionRemark).text = "-"
            }
        }
        if (mBalanceReceivedVO != null) {
            findViewById<NestedScrollView>(R.id.lyThree).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.lyOne).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tvTransferDate).text = mBalanceReceivedVO!!.createdTime
            // Shows the text after the first ": " in the destination description; for example,
            // "Label: value" gives "value". Index 1 exists only when the string contains that
            // separator.
            findViewById<AppCompatTextView>(R.id.tvTransferName).text = mBalanceReceivedVO!!.balanceTransferDestNameDesc.toString().split(": ")[1]
            findViewById<AppCompatTextView>(R.id.tvTransferAmount).text = mBalanceReceivedVO!!.balanceDesc
            findViewById<AppCompatTextView>(R.id.tvTransferPhone).text = mBalanceReceivedVO!!.destPhone
            findViewById<AppCompatTextView>(R.id.tvTransferPaymentType).text = mBalanceReceivedVO!!.paymentTypeName
            findViewById<AppCompatTextView>(R.id.tvTransferNo).text = mBalanceReceivedVO!!.transactionId
            findViewById<AppCompatTextView>(R.id.tvTransferRemark).text = mBalanceReceivedVO!!.remark
            findViewById<AppCompatTextView>(R.id.tvTransferStatus).text = mBalanceReceivedVO!!.statusDesc
            findViewById<AppCompatTextView>(R.id.tvTransferStatus).setTextColor(Color.parseColor(mBalanceReceivedVO!!.color))
            // An empty or missing payment type and remark are shown as "-" after their raw values
            // were set above.
            if (mBalanceReceivedVO!!.paymentTypeName == null || mBalanceReceivedVO!!.paymentTypeName!!.isEmpty())
                findViewById<AppCompatTextView>(R.id.tvTransferPaymentType).text = "-"
            if (mBalanceReceivedVO!!.remark == null || mBalanceReceivedVO!!.remark!!.isEmpty())
                findViewById<AppCompatTextView>(R.id.tvTransferRemark).text = "-"
        }
    }

    /**
     * The device callback does nothing on this screen.
     */
    override fun onDeviceConnected(deviceManager: AidlDeviceManager?) {
    }
}
