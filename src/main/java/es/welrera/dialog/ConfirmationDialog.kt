/*
 * Shows a title and description with ok and close buttons, and on ok may tell a LogoutDelegate to
 * log out. Constructor values are copied to the saved-state bundle in onSaveInstanceState and read
 * back in onCreate under the same keys, so a dialog rebuilt through the no-argument constructor
 * shows the same text and keeps its logout flag. onAttach supplies the delegate before any button
 * can be tapped, and onStart widens the window once the dialog exists.
 */
package es.welrera.dialog

import android.content.Context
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
import es.welrera.delegates.LogoutDelegate

/**
 * Every parameter has a default, so Kotlin also generates the no-argument constructor the fragment
 * system uses to rebuild the dialog.
 */
class ConfirmationDialog(
    private var mDelegate: LogoutDelegate? = null,
    private var mTitle: String = "",
    private var mDescription: String = "",
    private var mLogout: Boolean = false
) : DialogFragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A dialog the system recreates has no delegate; the host activity is the one it was given.
        mDelegate = mDelegate ?: context as LogoutDelegate
    }

    /**
     * Restores only when a bundle exists; each getString or getBoolean falls back to the current
     * value, so a missing key keeps the constructor default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            mTitle = it.getString("title", mTitle)
            mDescription = it.getString("description", mDescription)
            mLogout = it.getBoolean("logout", mLogout)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", mTitle)
        outState.putString("description", mDescription)
        outState.putBoolean("logout", mLogout)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_confirmation, container, false)
        findViewById<TextView>(view,R.id.tvTitle).text = mTitle
        findViewById<AppCompatTextView>(view,R.id.tvDescription).text = mDescription

        // Dismisses first in both branches; with mLogout false the ok button acts exactly like
        // close.
        findViewById<MaterialButton>(view,R.id.btn_ok).setOnClickListener {
            dismiss()
            if (mLogout)
                mDelegate!!.onTapLogout()
        }
        findViewById<MaterialButton>(view,R.id.btn_close).setOnClickListener {
            dismiss()
        }

        return view
    }

    private fun <T : View> findViewById(view: View, id: Int): T {
        return view.findViewById(id)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // set transparent dialog background, set width to full screen
            dialog.window!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context!!, android.R.color.transparent)))
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
