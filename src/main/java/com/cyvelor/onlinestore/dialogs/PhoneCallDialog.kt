/*
 * Shows a confirmation dialog for a phone call. onCreateView fills the shared confirmation layout
 * with a title and the number; Close dismisses, while OK starts ACTION_CALL on a tel: URI and then
 * dismisses. phoneNo is saved and restored when the fragment is recreated.
 */
package com.cyvelor.onlinestore.dialogs

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.cyvelor.onlinestore.R
import kotlinx.android.synthetic.main.dialog_confirmation.view.*

/**
 * Asks before calling phoneNo; OK places the call (the caller has asked for CALL_PHONE first).
 */
class PhoneCallDialog(private var phoneNo: String = "") : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated fragment is built with the default empty number, so the saved value is what
        // brings the number back.
        savedInstanceState?.let { phoneNo = it.getString("phoneNo", phoneNo) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("phoneNo", phoneNo)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_confirmation, container, false)

        view.tvTitle.text = getString(R.string.str_phone_call)
        view.tvDescription.text = phoneNo
        view.btn_close.setOnClickListener {
            dismiss()
        }
        view.btn_ok.setOnClickListener {
            startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNo")))
            dismiss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, when the dialog window exists: a transparent background lets the
        // layout's own shape show, the width fills the screen and the height wraps the content.
        dialog?.window?.let {
            it.setBackgroundDrawable(
                ColorDrawable(ContextCompat.getColor(requireContext(), android.R.color.transparent))
            )
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
