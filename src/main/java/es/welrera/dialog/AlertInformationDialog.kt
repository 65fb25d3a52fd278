/*
 * Shows a title and a message with one OK button that dismisses the dialog. Both texts come from
 * the constructor, are written to the saved state in onSaveInstanceState and read back in onCreate
 * when the dialog is recreated, and onCreateView then puts them into the layout; onStart makes the
 * window transparent and full width.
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

/**
 * Plain message dialog: a title, a message and an OK button that only dismisses it.
 */
open class AlertInformationDialog(
    private var title: String = "",
    private var message: String? = ""
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // The title falls back to its current value when the key is missing; the message has
            // no fallback, so a missing key leaves it null and its text view shows nothing.
            title = it.getString("title", title)
            message = it.getString("message")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", title)
        outState.putString("message", message)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_alert_information, container, false)
        view.findViewById<TextView>(R.id.tvTitle).text = title
        view.findViewById<TextView>(R.id.tvDescription).text = message
        view.findViewById<MaterialButton>(R.id.btn_ok).setOnClickListener {
            dismiss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        if (dialog != null) {
            // A transparent window background means only the inflated layout is drawn, not the
            // default dialog frame; the window exists once the dialog has started.
            dialog.window!!.setBackgroundDrawable(
                ColorDrawable(ContextCompat.getColor(requireContext(), android.R.color.transparent))
            )
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
