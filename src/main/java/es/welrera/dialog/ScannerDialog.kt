/*
 * Offers a choice between picking a picture from the gallery and using the scanner. Each option
 * calls the matching delegate method and then closes the dialog. The delegate comes only from the
 * constructor.
 */
package es.welrera.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import es.welrera.R
import es.welrera.delegates.ScannerDelegate

class ScannerDialog(delegate: ScannerDelegate) : DialogFragment() {

    /**
     * Public and mutable, so a caller can swap the delegate before either option is tapped.
     */
    var mDelegate: ScannerDelegate = delegate

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_selected_picture, container, false)

        // Both options call the delegate before dismissing, so the delegate acts while the dialog
        // is still attached.
        view.findViewById<AppCompatTextView>(R.id.tv_gallery).setOnClickListener {
            mDelegate.onTapGallery()
            dismiss()
        }
        view.findViewById<AppCompatTextView>(R.id.tv_scanner).setOnClickListener {
            mDelegate.onTapScanner()
            dismiss()
        }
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
