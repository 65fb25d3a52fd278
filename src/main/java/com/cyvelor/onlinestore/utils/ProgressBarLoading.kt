/*
 * Shows a modal loading dialog built from custom_progress_bar, with a white spinner, optional
 * title text and a recoloured status bar. Each show call inflates a fresh layout, closes any
 * dialog still showing from an earlier call, and stores the new dialog so the next call can close
 * it.
 */
package com.cyvelor.onlinestore.utils

import android.app.Dialog
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.cyvelor.onlinestore.R

class ProgressBarLoading {

    /**
     * Holds the dialog from the most recent show call; each call closes it and replaces it.
     */
    lateinit var dialog: Dialog

    fun show(context: Context): Dialog {
        return show(context, null)
    }

    fun show(context: Context, title: CharSequence?): Dialog {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.custom_progress_bar, null)

        // A null title leaves the title view with the layout's own text; the title colour is set
        // to white below either way.
        title?.let { layout.findViewById<TextView>(R.id.cp_title).text = it }
        layout.findViewById<ConstraintLayout>(R.id.cp_bg_view).setBackgroundColor(
            Color.parseColor("#60000000")
        )
        layout.findViewById<CardView>(R.id.cp_card_view)
            .setCardBackgroundColor(Color.parseColor("#70000000"))
        val progressBar = layout.findViewById<ProgressBar>(R.id.cp_bar).indeterminateDrawable

        // The tint goes on the indeterminate drawable, which is the one drawn while the bar spins
        // without a progress value.
        setColorFilter(
            progressBar
            , ResourcesCompat.getColor(context.resources, R.color.colorWhite, null)
        )
        layout.findViewById<TextView>(R.id.cp_title).setTextColor(Color.WHITE)


        if (::dialog.isInitialized && dialog.isShowing) {
            dialog.dismiss()
        }
        dialog = Dialog(context, R.style.CustomProgressBarTheme)
        // Must come after the assignment above, because statusBarStyle reads the window of the new
        // dialog.
        statusBarStyle(context)

        dialog.setContentView(layout)
        dialog.show()
        dialog.setCancelable(true)

        return dialog
    }

    private fun setColorFilter(
        drawable: Drawable,
        color: Int
    ) {
        // Both branches tint with SRC_ATOP; BlendModeColorFilter exists only from Android 10, so
        // older versions use the PorterDuff form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
        } else {
            @Suppress("DEPRECATION")
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    private fun statusBarStyle(context: Context) {
        val window: Window = dialog.window!!
        // Clearing the translucent-status flag and letting the window draw the system bar
        // backgrounds is what makes statusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(context, R.color.colorPrimary)
    }
}
