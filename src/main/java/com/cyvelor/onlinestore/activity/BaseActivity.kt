/*
 * Serves as the base class for the app's screens. onCreate colours the status bar and initialises
 * PreferenceUtil before any subclass code that runs after super.onCreate. The saved locale is
 * wrapped into the base context in attachBaseContext and applied again on configuration changes.
 * The class also offers two non-cancelable error dialogs built from the same layout: one simply
 * closes, the other logs the user out. A language change restarts MainActivity so the new locale
 * takes effect.
 */
package com.cyvelor.onlinestore.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.app_locale.LocaleManager
import com.cyvelor.onlinestore.models.UserVO
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.utils.PreferenceUtil

open class BaseActivity : AppCompatActivity() {

    /**
     * Assigned in attachBaseContext, which runs before onCreate, so onConfigurationChanged can use
     * it.
     */
    lateinit var localeManager: LocaleManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusBarStyle()
        // Subclasses may use PreferenceUtil only after calling super.onCreate, because it is
        // initialised here.
        PreferenceUtil.init(this)
    }

    private fun hideStatusBar() {
        // Hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    private fun statusBarStyle() {
        val window: Window = window
        // The translucent flag has to be cleared and system-bar drawing enabled for statusBarColor
        // to have any effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
    }

    /**
     * Because the dialog is not cancelable, only the OK button closes it. The transparent window
     * background lets the layout's own shape show, and the window spans the full width.
     */
    fun showErrorDialog(title: String, message: String) {
        val dialog: AlertDialog
        val mBuilder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_error, null)
        mBuilder.setView(view)
        dialog = mBuilder.create()

        dialog.setCancelable(false)
        view.findViewById<AppCompatTextView>(R.id.tv_dialog_error_message).text = message
        view.findViewById<AppCompatTextView>(R.id.tv_dialog_error_title).text = title
        if (dialog != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent)))
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
        view.findViewById<MaterialButton>(R.id.btn_ok).setOnClickListener(View.OnClickListener {
            dialog.dismiss() })
    }


    /**
     * Uses the same layout as showErrorDialog, but OK clears the stored preferences before
     * restarting.
     */
    fun showInvalidSessionDialog(title: String, message: String){
        val dialog: AlertDialog
        val mBuilder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_error, null)
        mBuilder.setView(view)
        dialog = mBuilder.create()

        dialog.setCancelable(false)
        view.findViewById<AppCompatTextView>(R.id.tv_dialog_error_message).text = message
        view.findViewById<AppCompatTextView>(R.id.tv_dialog_error_title).text = title
        if (dialog != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent)))
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
        view.findViewById<MaterialButton>(R.id.btn_ok).setOnClickListener{
            dialog.dismiss()
            PreferenceUtil.setClear()
            val homeIntent = Intent(this, MainActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back cannot
            // return to screens from the old session.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(homeIntent)
            finish()
        }
    }

    /**
     * If the chosen language matches the stored one, nothing happens. Otherwise the new locale is
     * saved and the app reopens.
     */
    fun onTapLanguage(language: String) {
        val localeManager = LocaleManager(this)
        if (language != localeManager.getLanguage()) {
            localeManager.setNewLocale(this, language)
            reOpenApp()
        }
    }

    private fun reOpenApp() {
        val refresh = Intent(this, MainActivity::class.java)
        // The position is passed as a String, so the receiver must read it as a string extra.
        refresh.putExtra("navigationPosition", "5")
        refresh.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        startActivity(refresh)
        finish()
    }

    override fun attachBaseContext(base: Context?) {
        // Runs before onCreate and wraps the base context with the saved locale, so resources load
        // in the chosen language. A null base throws.
        localeManager = LocaleManager(base!!)
        super.attachBaseContext(localeManager.setLocale(base!!))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The locale is applied again because a system configuration change can replace it.
        localeManager.setLocale(this)
    }

    private fun getDefaultUser() : UserVO {
        val user = UserVO()
        user.customerId = 20915
        user.name = "Test User"
        user.phoneNumber = "5550100000"
        user.genderStatus = 1
        user.profileImageUrl = ""
        user.sessionId = "SESSION_ID_PLACEHOLDER"
        user.signUpType = Constants.SIGN_UP_NORMAL
        user.deviceToken = ""
        user.password = "PASSWORD_PLACEHOLDER"
        user.rewardAmount = 0
        user.rewardAmountText = "0 Ks"
        return user
    }

}
