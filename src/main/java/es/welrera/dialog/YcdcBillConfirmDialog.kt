/*
 * Shows a confirmation with a caller-supplied title and description. When built with isLogout
 * true, it tells a YcdcPaidDelegate that the user accepted. OK always dismisses but calls
 * onTapPaidOk only under that flag, and the close button just dismisses. onStart gives the window
 * a transparent background, full width and content height.
 */
package es.welrera.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.google.android.material.button.MaterialButton

import es.welrera.R
import es.welrera.delegates.YcdcPaidDelegate

class YcdcBillConfirmDialog (
    delegate: YcdcPaidDelegate,
    title: String,
    description: String,
    isLogout: Boolean
) : DialogFragment() {
    private var mTitle: String = title
    private var mDescription: String = description
    /**
     * Decides whether OK reaches the delegate; with false, OK and close behave the same.
     */
    private var mLogout: Boolean = isLogout

    private var mDelegate: YcdcPaidDelegate = delegate
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.dialog_confirmation, container, false)

        root.findViewById<TextView>(R.id.tvTitle).text = mTitle
        root.findViewById<AppCompatTextView>(R.id.tvDescription).text = mDescription

        root.findViewById<MaterialButton>(R.id.btn_ok).setOnClickListener {
            dismiss()
            // The dismiss runs first, so with mLogout set the delegate is called after the dialog
            // has started closing.
            if (mLogout) {
                mDelegate.onTapPaidOk()
            }
        }
        root.findViewById<MaterialButton>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
        return root
    }

    override fun onStart() {
        super.onStart()

        val dialog: Dialog? = dialog
        // dialog is null when the fragment is not shown as a dialog, so the window styling is
        // skipped then.
        if (dialog != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context!!, android.R.color.transparent)))

            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
