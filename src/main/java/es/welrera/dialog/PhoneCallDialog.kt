/*
 * Shows the phone number in the confirmation layout under a phone call title; OK starts a call to
 * it at once and closes the dialog, Close only closes it. The number survives recreation through
 * the saved state: onSaveInstanceState writes it, onCreate reads it back, and onCreateView then
 * shows it. onStart makes the window transparent and full width.
 */
package es.welrera.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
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
 * Asks before calling phoneNo; OK places the call (the caller has the CALL_PHONE permission),
 * Close only dismisses. Reuses the confirmation layout.
 */
class PhoneCallDialog(private var phoneNo: String = "") : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the saved state lacks the key, the number given to the constructor stays.
        savedInstanceState?.let { phoneNo = it.getString("phoneNo", phoneNo) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("phoneNo", phoneNo)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_confirmation, container, false)
        view.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.str_phone_call)
        view.findViewById<TextView>(R.id.tvDescription).text = phoneNo
        view.findViewById<MaterialButton>(R.id.btn_ok).setOnClickListener {
            // The number goes into the tel: URI unchanged, e.g. "0912345678" gives tel:0912345678;
            // ACTION_CALL dials with no further step, unlike ACTION_DIAL, which only opens the
            // dialer.
            startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNo")))
            dismiss()
        }
        view.findViewById<MaterialButton>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        if (dialog != null) {
            dialog.window!!.setBackgroundDrawable(
                ColorDrawable(ContextCompat.getColor(requireContext(), android.R.color.transparent))
            )
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
