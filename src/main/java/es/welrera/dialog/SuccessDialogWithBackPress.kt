/*
 * Shows a title and a description with a single OK button that finishes the hosting activity
 * instead of dismissing the dialog. The title and description are saved to the instance state and
 * read back in onCreate, so a recreated dialog shows the same text. The activity to finish comes
 * from the constructor or, failing that, from onAttach.
 */
package es.welrera.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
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

class SuccessDialogWithBackPress(
    var mActivity: Activity? = null,
    title: String = "",
    description: String = ""
) : DialogFragment() {

    private var mTitle: String = title
    private var mDescription: String = description

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A dialog the system recreates has no activity given; it finishes the one it is shown in.
        mActivity = mActivity ?: requireActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // Using the current field as the default keeps the constructor value if a key is
            // missing.
            mTitle = it.getString("title", mTitle)
            mDescription = it.getString("description", mDescription)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read in onCreate.
        outState.putString("title", mTitle)
        outState.putString("description", mDescription)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_alert_information, container, false)
        view.findViewById<TextView>(R.id.tvTitle).text = mTitle
        view.findViewById<TextView>(R.id.tvDescription).text = mDescription

        // Finishing the activity also removes this dialog along with it.
        view.findViewById<MaterialButton>(R.id.btn_ok).setOnClickListener {
            mActivity!!.finish()
        }
        return view
    }

    /**
     * Makes the window background transparent and sizes the dialog to full width with wrapped
     * height.
     */
    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        if (dialog != null) {
            val width: Int = ViewGroup.LayoutParams.MATCH_PARENT
            val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog.window!!.setBackgroundDrawable(
                ColorDrawable(ContextCompat.getColor(context!!, android.R.color.transparent))
            )
            dialog.window!!.setLayout(width, height)
        }
    }
}
