/*
 * Shows the customer ID clear icon while the customer ID field holds non-blank text, and hides it
 * otherwise. The check runs again on every text change.
 */
package es.welrera.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

import com.google.android.material.textfield.TextInputEditText

import es.welrera.R

class CustomerIdWatcher(private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // The field is looked up under the given view on each call, and its current text is read
        // instead of s. Text that is only whitespace counts as blank, so the icon stays GONE.
        if (view.findViewById<TextInputEditText>(R.id.top_up_customer_id).text.isNullOrBlank()) {
            view.findViewById<ImageView>(R.id.img_cusId_clear).visibility = View.GONE
        } else {
            view.findViewById<ImageView>(R.id.img_cusId_clear).visibility = View.VISIBLE
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}
