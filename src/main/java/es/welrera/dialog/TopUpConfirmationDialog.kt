/*
 * Shows a top-up confirmation built from a PrintingVO and a caller-supplied title, and reports the
 * user's acceptance to a ConfirmTopUpDelegate. The constructor values are held in fields, and
 * onCreateView reads them to fill the inflated layout. onStart then reshapes the dialog window.
 * Tapping OK closes the dialog and calls the delegate, while the close button only dismisses it.
 */
package es.welrera.dialog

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
import es.welrera.delegates.ConfirmTopUpDelegate

class TopUpConfirmationDialog(
    delegate: ConfirmTopUpDelegate,
    printingVO: PrintingVO,
    title: String
) : DialogFragment() {
    private var mDelegate: ConfirmTopUpDelegate = delegate
    private var mPrintingVO: PrintingVO = printingVO
    private var mTitle: String = title

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.dialog_top_up_confirmation, container, false)

        root.findViewById<TextView>(R.id.tvTitle).text = mTitle

        root.findViewById<TextView>(R.id.tv_sub_title).text = resources.getString(R.string.confirm_top_up)
        // Each row is the localized label, then " : ", then the value from the VO, so the label
        // text comes from resources and only the value varies.
        root.findViewById<TextView>(R.id.tv_operator_name).text = getString(R.string.operator_name) + " : " + mPrintingVO.merchantName
        root.findViewById<TextView>(R.id.tv_description).text = resources.getString(R.string.top_up_amount) + " : " + mPrintingVO.productName

        // The phone row is hidden for a null, empty or whitespace-only number. The null test runs
        // before the !!, so the non-null assertion is only reached with a value present.
        if ((mPrintingVO.phoneNo == "") || (mPrintingVO.phoneNo == null) || (mPrintingVO.phoneNo!!.isBlank())) {
            root.findViewById<TextView>(R.id.tv_sub_description).visibility = View.GONE
        } else {
            root.findViewById<TextView>(R.id.tv_sub_description).visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.tv_sub_description).text = resources.getString(R.string.phone_no) + " : " + mPrintingVO.phoneNo
        }

        root.findViewById<MaterialButton>(R.id.btn_ok).text = resources.getString(R.string.ok)
        root.findViewById<MaterialButton>(R.id.btn_ok).setOnClickListener {
            // Dismissing first means the dialog is already closing when onTapConfirm runs.
            dismiss()
            mDelegate.onTapConfirm()
        }

        root.findViewById<MaterialButton>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
        return root
    }

    override fun onStart() {
        super.onStart()

        val dialog: Dialog? = dialog
        // dialog is null when the fragment is not shown as a dialog, so the window is only styled
        // when one exists.
        if (dialog != null) {
            // A transparent window background lets the layout's own background show. MATCH_PARENT
            // width with WRAP_CONTENT height makes the dialog span the width and size its height
            // to its content.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context!!, android.R.color.transparent)))

            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
