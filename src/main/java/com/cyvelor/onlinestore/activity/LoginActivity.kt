/*
 * Collects a phone number and starts sign-in. onCreate hooks up the country picker, the toolbar
 * and the buttons, then attaches a LoginViewModel with this activity as its LoginView. The login
 * button runs checkInput, and if the field is filled, doSignIn builds a LoginRequest and hands it
 * to the model. On success the returned user data is saved through PreferenceUtil, and the app
 * moves to VerifyOTPActivity with the typed number before this screen finishes. On failure the
 * loading dialog is closed and an error dialog is shown.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.button.MaterialButton
import com.hbb20.CountryCodePicker
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.network.request.LoginRequest
import com.cyvelor.onlinestore.network.response.LoginResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.view.LoginView
import com.cyvelor.onlinestore.viewmodel.LoginViewModel

class LoginActivity : BaseActivity(), CountryCodePicker.OnCountryChangeListener, LoginView {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }
    }

    private lateinit var ccp: CountryCodePicker
    /**
     * Updated with countryName by onCountrySelected whenever the user changes the picker's
     * country.
     */
    private var countryCode: String? = null
    private var countryName: String? = null
    private lateinit var mViewModel: LoginViewModel
    private val progressBar = ProgressBarLoading()

    /**
     * Copied into each LoginRequest as deviceToken.
     */
    private var mDeviceToken: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        ccp = findViewById(R.id.country_code_picker)
        ccp.setOnCountryChangeListener(this)
        initToolbar()
        clickEvent()
        getDeviceToken()
        mViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        mViewModel.setView(this)
    }

    private fun initToolbar() {
        // The listener is set on the whole toolbar view, so a tap anywhere on it closes the
        // screen.
        findViewById<Toolbar>(R.id.toolbar_with_back).setOnClickListener { finish() }
    }

    private fun clickEvent(){
        findViewById<MaterialButton>(R.id.btn_login).setOnClickListener {
            if(checkInput()){
                doSignIn()
            }
        }

        // Opens account creation and finishes this screen, so pressing back from there does not
        // return here.
        findViewById<AppCompatTextView>(R.id.tv_label_account_create).setOnClickListener {
            startActivity(AccountCreateActivity.newIntent(this))
            finish()
        }
    }

    private fun doSignIn() {
        showLoading()
        val request = LoginRequest()
        // The number is sent exactly as typed, without the picker's country code.
        request.phoneNumber = findViewById<AppCompatEditText>(R.id.et_phone_no).text.toString()
        request.deviceType = Constants.ANDROID_DEVICE
        request.signUpType =Constants.SIGN_UP_NORMAL
        request.deviceToken = mDeviceToken
        mViewModel.trySignIn(request)
    }

    private fun checkInput(): Boolean {
        // Only an empty field fails. Any other text, whitespace included, passes, and the required
        // hint is shown on the field itself.
        if(findViewById<AppCompatEditText>(R.id.et_phone_no).text.toString() =="") {
            findViewById<AppCompatEditText>(R.id.et_phone_no).error = resources.getString(R.string.required)
            return false
        }
        return true
    }

    private fun getDeviceToken(){
    }

    override fun onCountrySelected() {
        countryCode = ccp.selectedCountryCode
        countryName = ccp.selectedCountryName
    }

    override fun showLoginSuccess(response: LoginResponse) {
        hideLoading()
        // User data is saved only when present, but the move to the OTP screen happens either way.
        response.data?.let {
            PreferenceUtil.setUser(it)
        }
        val intent = VerifyOTPActivity.newIntent(this)
        // The number is read again from the field when the call succeeds and passed under the
        // extra key PHONE_NO.
        intent.putExtra("PHONE_NO",findViewById<AppCompatEditText>(R.id.et_phone_no).text.toString())
        startActivity(intent)
        finish()
    }

    override fun showError(message: String, code: Int) {
        hideLoading()
        val title = getString(R.string.str_failed)
        showErrorDialog(title, message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        val title = getString(R.string.str_invalid_session)
        showInvalidSessionDialog(title, message)
    }

    override fun showNetworkFailed() {
        hideLoading()
        val title = getString(R.string.str_network_error)
        val message = getString(R.string.no_internet_description)
        showErrorDialog(title, message)
    }

    private fun hideLoading() {
        // Dismissing only while the dialog is showing makes a repeated hide call harmless.
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))

    }
}
