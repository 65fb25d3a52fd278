/*
 * Settings screen that sends taps to logout, account info, language choice and help. initLayout
 * binds LogoutViewModel to this view before it registers the click listeners, so every handler
 * that calls the view model finds it ready. Logout builds a LogOutRequest from the stored user's
 * customerId and sends it through the view model. On success it clears all preferences, opens
 * login and closes this screen, while each failure callback hides the loader and shows a dialog.
 * Actions that need an account check PreferenceUtil.isLoggedIn first and either show a toast or
 * redirect to login.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.fragment.LanguageDialogFragment
import com.cyvelor.onlinestore.network.request.LogOutRequest
import com.cyvelor.onlinestore.network.response.LogOutResponse
import com.cyvelor.onlinestore.utils.DialogUtil
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.utils.ScreenRedirectUtils
import com.cyvelor.onlinestore.view.LogoutView
import com.cyvelor.onlinestore.viewmodel.LogoutViewModel
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity(), LogoutView {

    private lateinit var mViewModel: LogoutViewModel
    private val progressBar = ProgressBarLoading()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        tv_toolbarTitle.text = resources.getString(R.string.str_setting)
        toolbar_with_title.setOnClickListener {
            finish()
        }

        initLayout()
    }

    private fun clickEvents() {
        // The text entry asks for confirmation first, while the cl_logout container below calls
        // the API directly with no dialog.
        tv_logout.setOnClickListener {
            if (PreferenceUtil.isLoggedIn()) {
                logoutConfirmation()
            } else {
                Toast.makeText(this, getString(R.string.str_not_yet_login), Toast.LENGTH_SHORT)
                    .show()
            }
        }

        cl_logout.setOnClickListener {
            if (PreferenceUtil.isLoggedIn()) {
                callLogoutApi()
            } else {
                Toast.makeText(this, getString(R.string.str_not_yet_login), Toast.LENGTH_SHORT)
                    .show()
            }
        }

        // Signed-out users are sent to login instead of to account details.
        tv_account_info.setOnClickListener {
            if (PreferenceUtil.isLoggedIn()) {
                startActivity(AccountInformationActivity.newIntent(this))
            } else {
                ScreenRedirectUtils.goToLogin(this)
            }
        }


        // The language and help entries work without a login.
        tv_language.setOnClickListener {
            val languageDialog = LanguageDialogFragment()
            languageDialog.show(this.supportFragmentManager, "language")
        }

        tv_help.setOnClickListener {
            startActivity(HelpCenterActivity.newIntent(this))
        }
    }

    private fun initLayout() {
        mViewModel = ViewModelProvider(this).get(LogoutViewModel::class.java)
        mViewModel.setView(this)
        clickEvents()
    }

    override fun showLogoutSuccess(response: LogOutResponse) {
        hideLoading()
        // Preferences are cleared before redirecting, so the login screen starts with no stored
        // session or user.
        PreferenceUtil.setClear()
        ScreenRedirectUtils.goToLogin(this)
        finish()
    }

    override fun showError(message: String, code: Int) {
        hideLoading()
        showErrorDialog(getString(R.string.str_failed), message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        showInvalidSessionDialog(getString(R.string.str_invalid_session), message)
    }

    override fun showNetworkFailed() {
        hideLoading()
        showErrorDialog(
            getString(R.string.str_network_error),
            getString(R.string.no_internet_description)
        )
    }

    private fun hideLoading() {
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }

    private fun callLogoutApi() {
        try {
            // With no stored user, nothing is sent and no loader is shown; any exception thrown
            // while reading the user or sending the request is swallowed.
            val usedId = PreferenceUtil.getUser()
            if (usedId != null) {
                showLoading()
                val logoutRequest = LogOutRequest()
                logoutRequest.customerId = usedId.customerId
                mViewModel.logout(logoutRequest)
            }
        } catch (e: Exception) {
        }
    }

    private fun logoutConfirmation() {
        val dialogUtil = DialogUtil(this)
        val dialog =
            dialogUtil.showConfirmationDialog(getString(R.string.str_are_you_sure_want_to_logout))
        // The title and both buttons are looked up with safe calls, so a dialog layout without one
        // of them just lacks that text or handler.
        dialog.findViewById<TextView>(R.id.tv_confirm_title)?.text =
            getString(R.string.str_confirmation)
        val button = dialog.findViewById<MaterialButton>(R.id.btn_ok)
        // OK dismisses the dialog and then starts the logout request; cancel only dismisses it.
        button?.setOnClickListener {
            dialog.dismiss()
            callLogoutApi()
        }
        val cancelBtn = dialog.findViewById<Button>(R.id.btn_cancel)
        cancelBtn?.setOnClickListener {
            dialog.dismiss()
        }
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, SettingActivity::class.java)
        }
    }
}
