/*
 * Asks the user to confirm deleting one contact, reusing the confirmation layout, and reports the
 * choice to a DeleteContactDelegate. The contact id, title and description travel through the
 * saved-state bundle: onSaveInstanceState writes them and onCreate reads them back under matching
 * keys, so a rebuilt dialog still targets the same contact. onAttach fills in the delegate before
 * the view exists; ok dismisses and then calls the delegate, and close only dismisses.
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
import es.welrera.delegates.DeleteContactDelegate

/**
 * All parameters have defaults, giving the no-argument constructor the fragment system needs;
 * contactId is public and stays 0 unless a caller sets it.
 */
class DeleteContactConfirmDialog(private var mDelegate: DeleteContactDelegate? = null,
                                 var contactId: Int = 0,
                                 private var mTitle: String = "",
                                 private var mDescription: String = "") : DialogFragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A dialog the system recreates has no delegate; the host activity is the one it was given.
        mDelegate = mDelegate ?: context as DeleteContactDelegate
    }

    /**
     * Example: a dialog built for contact 42 and recreated after rotation reads 42 back here;
     * without a bundle the constructor values stand.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            contactId = it.getInt("contactId", contactId)
            mTitle = it.getString("title", mTitle)
            mDescription = it.getString("description", mDescription)
        }
    }

    /**
     * Keys must match those read in onCreate; a renamed key would silently fall back to the
     * current values there.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("contactId", contactId)
        outState.putString("title", mTitle)
        outState.putString("description", mDescription)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_confirmation, container, false)
        findViewById<TextView>(view,R.id.tvTitle).text = mTitle
        findViewById<AppCompatTextView>(view,R.id.tvDescription).text = mDescription

        findViewById<MaterialButton>(view,R.id.btn_ok).setOnClickListener {
            dismiss()
            // The id is set at construction and kept in the saved state, so the callback always
            // gets the contact the dialog was opened for.
            mDelegate!!.onTapDeleteConfirm(contactId)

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
            dialog.window!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(
                context!!, android.R.color.transparent)))
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
