/*
 * Lets the user choose English, Myanmar or Chinese in a dialog and passes the chosen language code
 * to the host activity. On view creation, it wires the click listeners, checks the radio button
 * for the language stored by LocaleManager, and seeds the selection index from it. Radio taps only
 * change that index, and nothing is applied until confirm. Confirm dismisses the dialog and calls
 * the host's onTapLanguage. Close dismisses without passing any code. onStart makes the window
 * full width with a transparent background.
 */
package com.cyvelor.onlinestore.fragment

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.activity.BaseActivity
import com.cyvelor.onlinestore.app_locale.LocaleManager

class LanguageDialogFragment : DialogFragment() {

    lateinit var mView: View
    // Selected language: 0 English, 1 Myanmar, 2 Chinese
    private var isMyanmar = 0
    /**
     * Set in onAttach. The host is a store BaseActivity (MainActivity or SettingActivity), which
     * receives the chosen code.
     */
    lateinit var mContext: BaseActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not a BaseActivity throws ClassCastException here.
        mContext = context as BaseActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mView = inflater.inflate(R.layout.language_dialog, container, false)
        // Back presses and outside touches do not close the dialog, so only the close and confirm
        // buttons end it.
        isCancelable = false
        clickEvent()
        bindingCurrentLanguage()
        return mView
    }

    private fun bindingCurrentLanguage() {
        val localeManager = LocaleManager(mContext)
        val lang = localeManager.getLanguage()
        // Any stored code other than "my" or "zh" falls to English. Setting isChecked in code does
        // not fire the click listeners, so each branch assigns the index itself.
        if (lang == "my") {
            mView.findViewById<AppCompatRadioButton>(R.id.rd_myanmar).isChecked = true
            isMyanmar = 1
        } else if (lang == "zh") {
            mView.findViewById<AppCompatRadioButton>(R.id.rd_chinese).isChecked = true
            isMyanmar = 2
        } else {
            mView.findViewById<AppCompatRadioButton>(R.id.rd_english).isChecked = true
            isMyanmar = 0
        }
    }

    private fun clickEvent() {
        // Radio taps record only the pending choice. The host is not told until confirm.
        mView.findViewById<AppCompatRadioButton>(R.id.rd_english).setOnClickListener {
            isMyanmar = 0
        }
        mView.findViewById<AppCompatRadioButton>(R.id.rd_myanmar).setOnClickListener {
            isMyanmar = 1
        }
        mView.findViewById<AppCompatRadioButton>(R.id.rd_chinese).setOnClickListener {
            isMyanmar = 2
        }
        // Closing leaves the current language untouched, because onTapLanguage is never called.
        mView.findViewById<MaterialTextView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
        mView.findViewById<MaterialButton>(R.id.btn_lan_confirm).setOnClickListener {
            // 1 gives Myanmar and 2 gives Chinese. Any other value gives English. Without a tap it
            // holds the current language.
            when (isMyanmar) {
                1 -> {
                    //Myanmar Lang Clicked
                    onTapMyanmar()
                }
                2 -> {
                    onTapChinese()
                }
                else -> {
                    //English Clicked
                    onTapEnglish()
                }
            }
        }
    }

    private fun onTapMyanmar() {
        // Dismissed first, then the code is passed to the host's onTapLanguage.
        dismiss()
        mContext.onTapLanguage("my")
    }

    private fun onTapEnglish() {
        dismiss()
        mContext.onTapLanguage("en")
    }

    private fun onTapChinese() {
        dismiss()
        mContext.onTapLanguage("zh")
    }

    /**
     * The dialog's window exists by onStart, so the sizing set here applies. The dialog is null
     * when the fragment is not shown as a dialog, and then the block is skipped. The window!!
     * calls throw if the dialog has no window.
     */
    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // The transparent background lets the layout's own background and shape show through.
            window!!.setBackgroundDrawable(
                ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent)))
            window!!.apply {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }
}
