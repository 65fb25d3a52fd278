/*
 * Builds and shows the app's dialogs from the context in mContext: an alert with one OK button,
 * two custom-layout dialogs that are shown and then returned so the caller can wire their buttons,
 * and a full-screen bottom sheet for search filters. Every method dereferences mContext with !!,
 * so a null context throws NullPointerException on the first call.
 */
package com.cyvelor.onlinestore.utils

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cyvelor.onlinestore.R

class DialogUtil(var mContext: Context?) {

    /**
     * Returns a separate instance for the given context; this instance and its mContext stay as
     * they are.
     */
    fun newInstance(context: Context): DialogUtil {
        return DialogUtil(context)
    }

    fun showErrorDialog(title: String, message: String) {
        val builder = AlertDialog.Builder(mContext!!, R.style.MyAlertDialogStyle)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(mContext!!.getString(R.string.str_ok)) { dialog, _ ->
            dialog.dismiss()
        }
        val alertDialog: AlertDialog = builder.create()
        alertDialog.window!!.attributes.windowAnimations = R.style.MyAlertDialogStyle
        alertDialog.show()
        // Applied after show, this stops the back key and outside taps from closing the alert, so
        // the OK button is the only way to close it.
        alertDialog.setCancelable(false)
    }

    /**
     * Shows the dialog_confirmation_utils layout and returns the dialog so the caller can find its
     * buttons and dismiss it. An empty title leaves the title view with whatever text the layout
     * gives it.
     */
    fun showConfirmationDialog(message: String, title: String = ""): AlertDialog {
        val factory = LayoutInflater.from(mContext!!)
        val mView: View = factory.inflate(R.layout.dialog_confirmation_utils, null)
        val deleteDialog = AlertDialog.Builder(mContext!!).setView(mView).create()
        // The transparent window background lets the layout's own shape show through, and
        // setLayout then stretches the width across the screen.
        deleteDialog.window!!.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    mContext!!,
                    android.R.color.transparent
                )
            )
        )
        deleteDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        deleteDialog.show()


        if (title != "") {
            mView.findViewById<TextView>(R.id.tv_confirm_title).text =title
        }

        // The texts are set after show through the inflated view, which is the same view the
        // dialog displays.
        mView.findViewById<TextView>(R.id.tv_confirm_message).text = message

        return deleteDialog
    }

    /**
     * Works like showConfirmationDialog but uses the dialog_require_utils layout, which must use
     * the same title and message view ids.
     */
    fun showCheckRequireDialog(title: String, message: String): AlertDialog {
        val factory = LayoutInflater.from(mContext!!)
        val mView: View = factory.inflate(R.layout.dialog_require_utils, null)
        val deleteDialog = AlertDialog.Builder(mContext!!).setView(mView).create()
        deleteDialog.window!!.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    mContext!!,
                    android.R.color.transparent
                )
            )
        )
        deleteDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        deleteDialog.show()


        if (title != "") {
            mView.findViewById<TextView>(R.id.tv_confirm_title).text =title
        }

        mView.findViewById<TextView>(R.id.tv_confirm_message).text = message

        return deleteDialog
    }

    fun showFilterDialog(): Dialog {
        val mBottomSheetDialog = BottomSheetDialog(mContext!!)
        mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mBottomSheetDialog.setCancelable(true)
        mBottomSheetDialog.setCanceledOnTouchOutside(true)
        mBottomSheetDialog.window!!.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    mContext!!,
                    android.R.color.transparent
                )
            )
        )
        mBottomSheetDialog.setContentView(R.layout.dialog_search_filter)
        // design_bottom_sheet is the container BottomSheetDialog wraps the content in.
        // STATE_EXPANDED opens the sheet fully instead of at its peek height.
        val mBehavior =
            BottomSheetBehavior.from(mBottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as (FrameLayout))
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED


        // Copies the current window attributes and changes only the size, so the window fills the
        // screen in both directions.
        val params = WindowManager.LayoutParams()
        val window = mBottomSheetDialog.window!!
        params.copyFrom(window.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params

        return mBottomSheetDialog
    }
}
