/*
 * Shows a summary of a top-up before printing: title, merchant, product, an optional status, and
 * either the pin code or the phone number. The Print button closes the dialog and asks the
 * delegate to print the same PrintingVO. The close button only dismisses. Every value shown comes
 * from the fields set by the constructor.
 */
package es.welrera.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.google.android.material.button.MaterialButton

import es.welrera.R
import es.welrera.data.vos.PrintingVO
import es.welrera.delegates.TopUpItemDelegate

class PrintConfirmationDialog(
    delegate: TopUpItemDelegate,
    printingVO: PrintingVO,
    title: String,
    pin: String,
    receive_phone: String,
    status: String,
    isBack: Boolean
) : DialogFragment() {

    private var mTitle: String = title
    private var mPin: String = pin
    private var mReceivePhone: String = receive_phone
    private var mDelegate: TopUpItemDelegate = delegate
    private var mPrintingVO: PrintingVO = printingVO
    private var mIsBack: Boolean = isBack
    private var mStatus: String = status

    /**
     * The lines are built by joining a resource label with a value, for example "Status : X".
     */
    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_print_confirmation, container, false)
        view.findViewById<TextView>(R.id.tvTitle).text = mTitle
        view.findViewById<TextView>(R.id.tv_operator_name).text =
            getString(R.string.operator_name) + " : ${mPrintingVO.merchantName}"
        view.findViewById<TextView>(R.id.tv_description).text =
            resources.getString(R.string.top_up_amount) + " : ${mPrintingVO.productName}"
        // An empty status hides the status row; any other string is shown.
        if (mStatus != "") {
            view.findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_status).text =
                getString(R.string.status) + " : $mStatus"
        } else {
            view.findViewById<TextView>(R.id.tv_status).visibility = View.GONE
        }
        val pinCode = mPrintingVO.pinCode
        // The pin code takes priority over the phone number. If pinCode is "1234" and phoneNo is
        // "0912", only the pin is shown. The phone number appears only when the pin is null or
        // blank, and the row is hidden when both are.
        if (pinCode.isNullOrBlank()) {
            val phoneNo = mPrintingVO.phoneNo
            if (phoneNo.isNullOrBlank()) {
                view.findViewById<TextView>(R.id.tv_sub_description).visibility = View.GONE
            } else {
                view.findViewById<TextView>(R.id.tv_sub_description).text =
                    resources.getString(R.string.str_phone) + " : ${mPrintingVO.phoneNo}"
            }
        } else {
            view.findViewById<TextView>(R.id.tv_sub_description).text =
                resources.getString(R.string.pin_code) + " : ${mPrintingVO.pinCode}"
        }

        // These texts replace whatever the layout sets on both buttons.
        view.findViewById<MaterialButton>(R.id.btn_ok).text = resources.getString(R.string.print)
        view.findViewById<MaterialButton>(R.id.btn_close).text =
            resources.getString(R.string.str_print_ok)
        view.findViewById<MaterialButton>(R.id.btn_ok).setOnClickListener {
            // The dialog is dismissed first; the delegate then receives the printing data, the
            // "Printing" label and the isBack flag given to the constructor.
            dismiss()
            mDelegate.onTapTopUpPrint(mPrintingVO, "Printing", mIsBack)
        }

        view.findViewById<MaterialButton>(R.id.btn_close).setOnClickListener { dismiss() }
        return view
    }

    /**
     * Makes the window background transparent and sizes the dialog to full width with wrapped
     * height.
     */
    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        if (dialog != null) {
            val width: Int = ViewGroup.LayoutParams.MATCH_PARENT
            val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog.window!!.setBackgroundDrawable(
                ColorDrawable(ContextCompat.getColor(context!!, android.R.color.transparent))
            )
            dialog.window!!.setLayout(width, height)
        }
    }
}
