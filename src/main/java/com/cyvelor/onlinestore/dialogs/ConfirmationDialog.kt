/*
 * Shows a title, a description and close and OK buttons in a dialog, and runs an optional callback
 * when OK is tapped. Every constructor parameter has a default, so Kotlin also emits a no-arg
 * constructor; the fragment manager uses it when it rebuilds the dialog, which leaves the rebuilt
 * instance with empty texts and no callback. onSaveInstanceState keeps the two texts, onCreate
 * reads them back, and onCreateView then puts them into the layout. onStart finally sizes and
 * styles the window.
 */
package com.cyvelor.onlinestore.dialogs

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.cyvelor.onlinestore.R
import kotlinx.android.synthetic.main.dialog_confirmation.view.*

class ConfirmationDialog(
    private var mTitle: String = "",
    private var mDescription: String = "",
    private val onPositiveClicked: (() -> Unit)? = null
) : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // The current field value is the fallback when a key is missing, which is the empty
            // string from the no-arg constructor.
            mTitle = savedInstanceState.getString("title", mTitle)
            mDescription = savedInstanceState.getString("description", mDescription)
            // The callback can't be saved, so a rebuilt dialog's OK would do nothing: it closes,
            // and the user asks again.
            if (onPositiveClicked == null) dismiss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read in onCreate, or a rebuilt dialog shows empty texts.
        outState.putString("title", mTitle)
        outState.putString("description", mDescription)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this dialog
        val view = inflater.inflate(R.layout.dialog_confirmation, container, false)

        view.tvDescription.text = mDescription
        view.tvTitle.text = mTitle
        view.btn_close.setOnClickListener {
            dismiss()
        }
        // The callback runs before dismiss, so with no callback OK acts like close.
        view.btn_ok.setOnClickListener {
            onPositiveClicked?.invoke()
            dismiss()
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // A transparent window background lets the layout's own background show; the window
            // fills the screen's width and wraps its content's height.
            dialog.window!!.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        requireContext(), android.R.color.transparent
                    )
                )
            )
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
