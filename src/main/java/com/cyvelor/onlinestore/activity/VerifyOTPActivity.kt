/*
 * Runs the OTP step of sign-in. onCreate asks VerifyOTPViewModel for a code right away, the verify
 * button sends the typed code with the stored number, and the VerifyOTPView callbacks close the
 * loading dialog and react to the reply. A successful code request starts a countdown on the
 * resend link, which stays disabled until the countdown ends or a request fails. A successful
 * login stores the returned user in PreferenceUtil and replaces the task with MainActivity.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.network.request.OTPLoginRequest
import com.cyvelor.onlinestore.network.request.SendOTPRequest
import com.cyvelor.onlinestore.network.response.LoginResponse
import com.cyvelor.onlinestore.network.response.SendOTPResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.view.VerifyOTPView
import com.cyvelor.onlinestore.viewmodel.VerifyOTPViewModel

/**
 * Second sign-in step: requests an OTP for the number LoginActivity passes under PHONE_NO, logs in
 * with the code typed, stores the user and starts the store afresh.
 */
class VerifyOTPActivity : BaseActivity(), VerifyOTPView {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, VerifyOTPActivity::class.java)
        }
    }

    private lateinit var mViewModel: VerifyOTPViewModel
    private val progressBar = ProgressBarLoading()
    /**
     * Empty when the Intent lacks PHONE_NO; requests are still sent with it.
     */
    private var mPhoneNo: String = ""
    /**
     * Only one countdown exists at a time, and onDestroy cancels it.
     */
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_otp)
        mPhoneNo = intent.getStringExtra(Constants.PHONE_NO) ?: ""
        findViewById<Toolbar>(R.id.toolbar_with_back).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.tv_otp_phone_no).text =
            getString(R.string.str_otp_sent_to, mPhoneNo)

        mViewModel = ViewModelProvider(this).get(VerifyOTPViewModel::class.java)
        mViewModel.setView(this)

        findViewById<MaterialButton>(R.id.btn_verify_otp).setOnClickListener {
            val otpField = findViewById<AppCompatEditText>(R.id.et_otp)
            val otp = otpField.text.toString().trim()
            // A blank code is flagged on the field and no request is sent; because the text is
            // trimmed, a code of only spaces also counts as blank.
            if (otp.isEmpty()) {
                otpField.error = getString(R.string.required)
            } else {
                showLoading()
                mViewModel.otpLogin(OTPLoginRequest(mPhoneNo, otp))
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_resend_otp).setOnClickListener { requestOTP() }
        requestOTP()
    }

    private fun requestOTP() {
        // Disabled for the whole round trip, so repeated taps cannot fire several requests;
        // success re-enables it through the countdown, while showError and showNetworkFailed
        // re-enable it at once.
        findViewById<AppCompatTextView>(R.id.tv_resend_otp).isEnabled = false
        showLoading()
        mViewModel.requestOTP(SendOTPRequest(mPhoneNo))
    }

    /** The code stays valid for OTP_EXPIRED_INTERVAL; a new one can be asked for after that. */
    private fun startResendTimer() {
        val resend = findViewById<AppCompatTextView>(R.id.tv_resend_otp)
        // Cancelled first so an earlier countdown cannot keep writing into the same link.
        timer?.cancel()
        timer = object : CountDownTimer(Constants.OTP_EXPIRED_INTERVAL.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds, rounded down: 95 400 ms left gives 95 s, shown as "1:35", and 9
                // 000 ms gives "0:09".
                val seconds = millisUntilFinished / 1000
                resend.text = getString(
                    R.string.str_resend_otp_in,
                    String.format("%d:%02d", seconds / 60, seconds % 60)
                )
            }

            override fun onFinish() {
                resend.text = getString(R.string.str_resend_otp)
                resend.isEnabled = true
            }
        }.start()
    }

    override fun showRequestOTPSuccess(response: SendOTPResponse) {
        hideLoading()
        startResendTimer()
    }

    override fun showOTPLoginSuccess(response: LoginResponse) {
        hideLoading()
        // A reply without data stores no user, but the store is still opened.
        response.data?.let { PreferenceUtil.setUser(it) }
        // The fresh-start intent clears the task, so Back cannot return to this screen or to the
        // login screen before it.
        startActivity(MainActivity.newFreshStartIntent(this))
        finish()
    }

    override fun showError(message: String, code: Int) {
        hideLoading()
        findViewById<AppCompatTextView>(R.id.tv_resend_otp).isEnabled = true
        showErrorDialog(getString(R.string.str_failed), message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        showInvalidSessionDialog(getString(R.string.str_invalid_session), message)
    }

    override fun showNetworkFailed() {
        hideLoading()
        findViewById<AppCompatTextView>(R.id.tv_resend_otp).isEnabled = true
        showErrorDialog(getString(R.string.str_network_error), getString(R.string.no_internet_description))
    }

    override fun onDestroy() {
        // Stops the ticks from writing to this activity's views after it is gone.
        timer?.cancel()
        super.onDestroy()
    }

    private fun hideLoading() {
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }
}
