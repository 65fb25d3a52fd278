/*
 * Shows the loading layout in a dialog that the user cannot close by back press or an outside
 * touch, so it stays until code calls dismiss; onStart clears the window background so only the
 * layout is seen.
 */
package es.welrera.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import es.welrera.R

/**
 * A spinner shown while a request runs; the caller dismisses it when the answer comes.
 */
class LoadingDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        isCancelable = false
        return inflater.inflate(R.layout.dialog_loading, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        if (dialog != null) {
            // Unlike the other dialogs, the window keeps its default size; only its background is
            // cleared.
            dialog.window!!.setBackgroundDrawable(
                ColorDrawable(ContextCompat.getColor(requireContext(), android.R.color.transparent))
            )
        }
    }
}
