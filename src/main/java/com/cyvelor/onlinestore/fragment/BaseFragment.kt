/*
 * Gives subclasses two modal dialogs built from the dialog_error layout, each showing a title and
 * message passed in by the caller. Both call requireContext, so the fragment must be attached.
 * Both are non-cancelable, so OK is the only way to close them. showErrorDialog only dismisses,
 * while showInvalidSessionDialog also resets PreferenceUtil and restarts MainActivity as the root
 * of a fresh task.
 */
package com.cyvelor.onlinestore.fragment

import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.utils.PreferenceUtil

open class BaseFragment : Fragment() {

    /**
     * The title and message are filled in before show. Because setCancelable is false, Back and
     * taps outside the dialog leave it open.
     */
    fun showErrorDialog(title :String ,message : String) {
        val deleteDialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_error, null)
        val alertDialog = AlertDialog.Builder(requireContext()).setView(deleteDialogView).create()
        alertDialog.setCancelable(false)

        deleteDialogView.findViewById<AppCompatTextView>(R.id.tv_dialog_error_message).text = message
        deleteDialogView.findViewById<AppCompatTextView>(R.id.tv_dialog_error_title).text = title

        // A transparent window background lets the layout's own drawing show instead of the
        // default dialog frame. The window is available here because create() has already run.
        alertDialog?.window!!.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    requireContext(),
                    android.R.color.transparent
                )
            )
        )
        // Stretches the dialog to full screen width and sizes its height to the inflated layout.
        alertDialog?.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        alertDialog.show()

        val btnOk: MaterialButton = deleteDialogView.findViewById(R.id.btn_ok)
        btnOk.setOnClickListener {
            alertDialog.dismiss()
        }
    }

    /**
     * Same dialog as showErrorDialog, except that OK also tears down the current screen stack.
     */
    fun showInvalidSessionDialog(title :String ,message : String) {
        val deleteDialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_error, null)
        val alertDialog = AlertDialog.Builder(requireContext()).setView(deleteDialogView).create()
        alertDialog.setCancelable(false)

        deleteDialogView.findViewById<AppCompatTextView>(R.id.tv_dialog_error_message).text = message
        deleteDialogView.findViewById<AppCompatTextView>(R.id.tv_dialog_error_title).text = title
        alertDialog?.window!!.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    requireContext(),
                    android.R.color.transparent
                )
            )
        )
        alertDialog?.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        alertDialog.show()

        val btnOk: MaterialButton = deleteDialogView.findViewById(R.id.btn_ok)
        btnOk.setOnClickListener {
            alertDialog.dismiss()
            // Runs before the relaunch, so the new MainActivity starts with whatever setClear
            // resets already reset.
            PreferenceUtil.setClear()
            val intent = Intent(requireContext(), MainActivity::class.java).apply {
                // CLEAR_TASK together with NEW_TASK empties the task before MainActivity starts,
                // so Back cannot return to screens opened earlier.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            startActivity(intent)
            requireActivity().finish()
        }
    }
}
