/*
 * Shows a title and description with one visible button whose effect depends on mIsBack: one only
 * closes the dialog, the other also sends a back press to the host activity. All three values are
 * saved in onSaveInstanceState and restored in onCreate under matching keys, and the no-argument
 * constructor from the defaults lets the system rebuild it. No delegate is involved; the dialog
 * acts on its activity directly.
 */
package es.welrera.dialog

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

class InformationDialog(private var mTitle : String = "",private var mDescription : String = "",private var mIsBack : Boolean = false) : DialogFragment() {

    /**
     * Each getString or getBoolean falls back to the current value, so a missing key keeps the
     * constructor default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            mTitle = it.getString("title", mTitle)
            mDescription = it.getString("description", mDescription)
            mIsBack = it.getBoolean("isBack", mIsBack)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", mTitle)
        outState.putString("description", mDescription)
        outState.putBoolean("isBack", mIsBack)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // Inflate the layout for this fragment
        val view  = inflater.inflate(R.layout.dialog_information, container, false)
        findViewById<TextView>(view,R.id.tvTitle).text = mTitle
        findViewById<TextView>(view,R.id.tvDescription).text = mDescription

        // Example: InformationDialog("Error", "Failed", true) shows only close, so dismissing it
        // also runs the back handling; with false only cancel shows and the user stays.
        if (!mIsBack){
            findViewById<MaterialButton>(view,R.id.btn_cancel).visibility = View.VISIBLE
            findViewById<MaterialButton>(view,R.id.btn_close).visibility = View.GONE
        }else{
            findViewById<MaterialButton>(view,R.id.btn_cancel).visibility = View.GONE
            findViewById<MaterialButton>(view,R.id.btn_close).visibility = View.VISIBLE
        }

        // Dismisses and then calls the activity's onBackPressed, so its normal back handling runs
        // as if the user pressed back.
        findViewById<MaterialButton>(view,R.id.btn_close).setOnClickListener {
            dismiss()
            activity!!.onBackPressed()
        }
        findViewById<MaterialButton>(view,R.id.btn_cancel).setOnClickListener {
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
