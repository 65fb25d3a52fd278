/*
 * A RelativeLayout whose sign-in button, once the layout's children are inflated, starts the login
 * screen from the view's own context. Callers can also replace the text of its label.
 */
package com.cyvelor.onlinestore.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.activity.LoginActivity

class SignInViewPod : RelativeLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Looks the label up on every call, so this works only after inflation has added a child with
     * that id.
     */
    fun setMessage(message: String) {
        findViewById<AppCompatTextView>(R.id.tvlabel).text = message
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The listener is attached here because the button child exists only after the layout's
        // children finish inflating.
        findViewById<MaterialButton>(R.id.btnSignIn)
            .setOnClickListener {
                context.startActivity(LoginActivity.newIntent(context))
            }
    }
}
