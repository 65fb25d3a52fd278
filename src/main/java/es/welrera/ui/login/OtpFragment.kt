/*
 * Drives the six-box OTP screen. The user types or receives a code and taps verify, and the code
 * goes to OTPViewModel with the current otpToken on one of three paths chosen by the static
 * isLogin and isRegistering flags. Results return through the OTPView and LoginView callbacks,
 * which hide the loading view and then show an error dialog, switch the activity to its
 * reset-password view, or store the agent and open MainActivity. A CountDownTimer of minute
 * minutes shows the time left and restarts on each successful resend, and each resend replaces
 * otpToken so the next verify uses it.
 */
package es.welrera.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.button.MaterialButton
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson

import es.welrera.R
import es.welrera.activities.LogInSignUpActivity
import es.welrera.activities.MainActivity
import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.LoginOtpVO
import es.welrera.data.vos.OTPDataVO
import es.welrera.data.vos.OTPStatusVO
import es.welrera.data.vos.UserAgentDataVO
import es.welrera.delegates.SmsReceiverDelegate
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.presenters.LoginPresenter
import es.welrera.mvp.presenters.LoginPresenterImpl
import es.welrera.mvp.views.LoginView
import es.welrera.mvp.views.OTPView
import es.welrera.network.RestClient
import es.welrera.network.requests.LoginOtpVerifyRequest
import es.welrera.network.requests.OTPResendRequest
import es.welrera.network.requests.OTPVerifyRequest
import es.welrera.network.requests.PhoneNoReqest
import es.welrera.network.requests.RegisterRequest
import es.welrera.network.requests.UpdateTokenRequest
import es.welrera.network.requests.UserLoginRequest
import es.welrera.network.responses.ForgetPasswordVerifyDataResponse
import es.welrera.network.responses.UpdateTokenResponse
import es.welrera.util.Constants
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.OTPViewModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * OTP entry screen shared by the registration, forgot-password and login flows. The flow state
 * lives in the companion object, and newInstance sets it before the fragment is built. It is
 * saved with the instance state and read back when the fragment is restored in a new process.
 */
class OtpFragment : Fragment(), SmsReceiverDelegate, OTPView, LoginView {
    /**
     * These fields are shared by every instance in the process, so a second newInstance call
     * overwrites the state of any fragment built earlier.
     */
    companion object {

        var phoneNo: String? = ""
        /**
         * Server token for the current OTP. It is sent with every verify and replaced by the token
         * from each successful resend.
         */
        var otpToken = ""
        /**
         * Registration payload that inputRegisterData sends once the OTP is verified in the
         * register flow. The default empty request is replaced by newInstance.
         */
        var mData: RegisterRequest? = RegisterRequest("", "", "", "", "", "", "", "", "", "", -1, Constants.DEVICE_TYPE_CONSTATNT, -1, -1, -1, "")
        /**
         * If isLogin is set, verify and resend use the login-OTP calls. Otherwise isRegistering
         * chooses the registration calls over the forgot-password ones.
         */
        var isRegistering = false
        var isLogin = false
        var mLoginData: UserLoginRequest? = UserLoginRequest("", "", "", Constants.DEVICE_TYPE_CONSTATNT)
        /**
         * Lifetime of the OTP in minutes. It sets both the countdown length and the subtitle text;
         * a value of 2 makes the timer run 120000 ms.
         */
        var minute = 1

        fun newInstance(
            phone: String,
            token: String,
            registerData: RegisterRequest,
            isRegister: Boolean,
            isSignIn: Boolean,
            loginRequest: UserLoginRequest,
            mMinute: Int = 1
        ): OtpFragment {
            // The arguments are kept in static fields, not in the fragment's arguments Bundle.
            // Every later read goes through these fields; onSaveInstanceState saves them and
            // onCreate reads them back after a restore.
            phoneNo = phone
            otpToken = token
            mData = registerData
            isRegistering = isRegister
            isLogin = isSignIn
            mLoginData = loginRequest
            minute = mMinute
            return OtpFragment()
        }
    }

    private var btnVerify: MaterialButton? = null
    lateinit var logInActivity: LogInSignUpActivity
    private var otpViewModel: OTPViewModel? = null
    private lateinit var agentLoginPresenter: LoginPresenter
    private var userAgentVO: UserAgentDataVO? = null
    private var editText1: EditText? = null
    private var editText2: EditText? = null
    private var editText3: EditText? = null
    private var editText4: EditText? = null
    private var editText5: EditText? = null
    private var editText6: EditText? = null
    /**
     * Holds the boxes in order, so indexes 0 to 5 match the indexes given to the watchers and key
     * listeners.
     */
    private val editTexts: MutableList<EditText> = mutableListOf()
    lateinit var mView: View
    /**
     * Built by setupOTP and null until then, so the ?. calls do nothing before onCreateView runs.
     */
    private var otpTimer: CountDownTimer? = null
    private var otpCode: String = ""
    /**
     * Starts as a dialog that was never shown, so isAdded is false and the first showErrorDialog
     * call replaces it.
     */
    var mDialog = AlertInformationDialog("Information", "")
    var calMinute = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores only when otpToken is empty, which happens after the process was recreated and
        // the companion fields went back to their defaults. If the process survived, the static
        // values are still current and the saved copies are not read.
        if (savedInstanceState != null && otpToken.isEmpty()) {
            phoneNo = savedInstanceState.getString("phoneNo", phoneNo)
            otpToken = savedInstanceState.getString("otpToken", otpToken)
            // The request objects were saved as JSON by onSaveInstanceState and are parsed back
            // into the same types.
            mData = Gson().fromJson(savedInstanceState.getString("registerData"), RegisterRequest::class.java)
            isRegistering = savedInstanceState.getBoolean("isRegistering", isRegistering)
            isLogin = savedInstanceState.getBoolean("isLogin", isLogin)
            mLoginData = Gson().fromJson(savedInstanceState.getString("loginData"), UserLoginRequest::class.java)
            minute = savedInstanceState.getInt("minute", minute)
        }
    }

    /**
     * Writes the companion state under the same keys that onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("phoneNo", phoneNo)
        outState.putString("otpToken", otpToken)
        outState.putString("registerData", Gson().toJson(mData))
        outState.putBoolean("isRegistering", isRegistering)
        outState.putBoolean("isLogin", isLogin)
        outState.putString("loginData", Gson().toJson(mLoginData))
        outState.putInt("minute", minute)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mView = inflater.inflate(R.layout.fragment_otp, container, false)
        this.mView = mView
        mView.findViewById<AppCompatTextView>(R.id.tv_otp_resend)
            .text = HtmlCompat.fromHtml(getString(R.string.otp_resend), HtmlCompat.FROM_HTML_MODE_LEGACY)
        mView.findViewById<AppCompatTextView>(R.id.tv_otp_subtitle)
            .setText(resources.getString(R.string.otp_subtitle) + " " + "$minute minutes.")

        // Builds the timer before otpTimer?.start() below. mView must already be assigned, because
        // the tick callbacks read it.
        setupOTP()

        // Scoped to this fragment. setOTPView points the view model's callbacks at this instance
        // each time the view is created.
        otpViewModel = ViewModelProvider(this)[OTPViewModel::class.java]
        this.otpViewModel?.setOTPView(this)

        // The login presenter from the same provider is used only by
        // displaySuccessverifyOTPForgetPassword when isLogin is set.
        agentLoginPresenter = ViewModelProvider(this)[LoginPresenterImpl::class.java]
        (agentLoginPresenter as LoginPresenterImpl).initPresenter(this)

        editText1 = mView.findViewById(R.id.edt_otp_one)
        editText2 = mView.findViewById(R.id.edt_otp_two)
        editText3 = mView.findViewById(R.id.edt_otp_three)
        editText4 = mView.findViewById(R.id.edt_otp_four)
        editText5 = mView.findViewById(R.id.edt_otp_five)
        editText6 = mView.findViewById(R.id.edt_otp_six)
        btnVerify = mView.findViewById(R.id.btn_verify)
        // Cleared so a recreated view does not append to the old view's boxes. The list must be
        // filled before the PinTextWatchers are built, because their init reads editTexts.size to
        // mark index 5 as last.
        editTexts.clear()
        editTexts.add(editText1!!)
        editTexts.add(editText2!!)
        editTexts.add(editText3!!)
        editTexts.add(editText4!!)
        editTexts.add(editText5!!)
        editTexts.add(editText6!!)

        editText1!!.requestFocus()

        editText1?.addTextChangedListener(PinTextWatcher(0))
        editText2?.addTextChangedListener(PinTextWatcher(1))
        editText3?.addTextChangedListener(PinTextWatcher(2))
        editText4?.addTextChangedListener(PinTextWatcher(3))
        editText5?.addTextChangedListener(PinTextWatcher(4))
        editText6?.addTextChangedListener(PinTextWatcher(5))

        editText1?.setOnKeyListener(PinOnKeyListener(0))
        editText2?.setOnKeyListener(PinOnKeyListener(1))
        editText3?.setOnKeyListener(PinOnKeyListener(2))
        editText4?.setOnKeyListener(PinOnKeyListener(3))
        editText5?.setOnKeyListener(PinOnKeyListener(4))
        editText6?.setOnKeyListener(PinOnKeyListener(5))

        // The code is read from the boxes at tap time, so a code filled in by onMessageReceive is
        // rebuilt from the boxes and otpCode is overwritten.
        mView.findViewById<MaterialButton>(R.id.btn_verify).setOnClickListener {

            btnVerify!!.setEnabled(false)
            requireView().findViewById<View>(R.id.vpLoading)?.visibility = View.VISIBLE

            // Joins the six boxes in order. An empty box adds nothing, so the code can be shorter
            // than six characters.
            otpCode = editText1?.text.toString() +
                editText2?.text.toString() +
                editText3?.text.toString() +
                editText4?.text.toString() +
                editText5?.text.toString() +
                editText6?.text.toString()

            btnVerify?.isEnabled = true
            requireView().findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
            // Login OTPs go to verifyLoginOtp. Register and forgot-password codes go to
            // verifyOTPCode, which splits them on isRegistering.
            if (isLogin) {
                verifyLoginOtp(phoneNo!!, otpCode)
            } else {
                verifyOTPCode(phoneNo.toString(), otpCode)
            }
        }

        // Resend follows the same split as verify. Each success callback restarts the timer and
        // stores the new otpToken.
        mView.findViewById<AppCompatTextView>(R.id.tv_otp_resend).setOnClickListener {
            if (isLogin) {
                resendLoginOTP(phoneNo!!)
            } else {
                resendOTPCode(phoneNo.toString())
            }
        }

        otpTimer?.start()

        return mView
    }

    private fun setupOTP() {
        otpTimer?.cancel()
        // Counts down minute*60*1000 ms in one-second ticks; for minute = 1 that is 60000 ms.
        otpTimer = object : CountDownTimer((minute * 60 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mView.findViewById<AppCompatTextView>(R.id.tvTimer).visibility = View.VISIBLE
                val text: String = checkDigit(millisUntilFinished)
                mView.findViewById<AppCompatTextView>(R.id.tvTimer).text = text
            }

            // At zero only the label is hidden, and the verify button stays usable.
            override fun onFinish() {
                mView.findViewById<AppCompatTextView>(R.id.tvTimer).visibility = View.GONE
            }
        }
    }

    /**
     * Formats milliseconds as m:ss. For example, 65000 ms gives minutes 1 and seconds 5, which is
     * padded to "Expire code in 1:05"; 70000 ms gives "1:10".
     */
    fun checkDigit(number: Long): String {
        val minutes = number / 1000 / 60
        val seconds = number / 1000 % 60
        return if (seconds <= 9) {
            "Expire code " + "in " + minutes + ":" + "0" + seconds
        } else "Expire code " + "in " + minutes + ":" + seconds
    }

    /**
     * Spreads an SMS code over the boxes. For a six-character message such as "482913", box i gets
     * substring(i, i+1), and each setText passes through that box's PinTextWatcher, which moves
     * focus forward. Any exception from substring is caught and ignored, leaving the boxes as far
     * as they were filled.
     */
    override fun onMessageReceive(message: String) {
        try {
            editText1?.setText(message.substring(0, message.length - 5))
            editText2?.setText(message.substring(1, message.length - 4))
            editText3?.setText(message.substring(2, message.length - 3))
            editText4?.setText(message.substring(3, message.length - 2))
            editText5?.setText(message.substring(4, message.length - 1))
            editText6?.setText(message.substring(5, message.length - 0))
            otpCode = (message)
        } catch (e: Exception) {
        }
    }

    /**
     * Registration resends put the phone in OTPResendRequest, while forgot-password resends put it
     * in PhoneNoReqest. The loading view stays up until a resend callback hides it.
     */
    private fun resendOTPCode(phone: String) {
        requireView().findViewById<View>(R.id.vpLoading)?.visibility = View.VISIBLE
        val reqeust = OTPResendRequest(destPhone = phone)
        if (isRegistering) {
            otpViewModel!!.resendOTPRequest(reqeust)
        } else {
            val reqeust = PhoneNoReqest(phoneNo = phone)
            otpViewModel!!.resendOTPForgetPassword(reqeust)
        }
    }

    private fun resendLoginOTP(phone: String) {
        requireView().findViewById<View>(R.id.vpLoading)?.visibility = View.VISIBLE
        val reqeust = OTPResendRequest(destPhone = phone)
        otpViewModel!!.resendLoginOTPRequest(reqeust)
    }

    /**
     * Sends the token from newInstance or from the last resend. The register and forgot-password
     * checks use the same request and differ only in the view-model call.
     */
    private fun verifyOTPCode(phone: String, otp: String) {
        requireView().findViewById<View>(R.id.vpLoading)?.visibility = View.VISIBLE
        val reqeust = OTPVerifyRequest(otpCode = otp, token = otpToken, destPhone = phone)
        if (isRegistering) {
            otpViewModel!!.verifyOTPRequest(reqeust)
        } else {
            otpViewModel!!.verifyOTPForgetPassword(reqeust)
        }
    }

    /**
     * Login verification also carries the device type constant.
     */
    private fun verifyLoginOtp(phone: String, otp: String) {
        requireView().findViewById<View>(R.id.vpLoading)?.visibility = View.VISIBLE
        val reqeust = LoginOtpVerifyRequest(otpCode = otp, token = otpToken, destPhone = phone, deviceType = Constants.DEVICE_TYPE_CONSTATNT)
        otpViewModel!!.verifyOtpUserLogin(reqeust)

    }

    /**
     * Reached from displaySuccessVerifyOTPMessage and sends the stored mData. Verify stays
     * disabled until displaySuccessRegisterMsg or displayFailureRegisterMsg enables it again.
     */
    private fun inputRegisterData() {
        btnVerify?.isEnabled = false
        requireView().findViewById<View>(R.id.vpLoading)?.visibility = View.VISIBLE
        otpViewModel!!.getRegisterSuccess(mData!!)
    }

    /**
     * The host must be LogInSignUpActivity, or the cast throws ClassCastException. logInActivity
     * is then used for toasts, intents, finish and resetPasswordView.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        logInActivity = context as LogInSignUpActivity
    }

    override fun getMyContext(): Context {
        return logInActivity.applicationContext
    }

    /**
     * On a successful resend, the full countdown restarts and the new token is kept, so the next
     * verify matches the code just sent.
     */
    override fun displaySuccessResendOTPMessage(message: String, data: OTPDataVO) {
        timerRestart()
        btnVerify?.isEnabled = true
        requireView().findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
        otpToken = data.token
    }

    /**
     * All failure callbacks follow one pattern: enable verify again, hide the loading view, and
     * show the message in the single warning dialog.
     */
    override fun displayFailureResendOTPMessage(message: String, errorList: List<ErrorVO>) {
        btnVerify?.isEnabled = true
        requireView().findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
        showErrorDialog(message)
    }

    override fun showResendLoginOtpSuccess(message: String, data: OTPDataVO) {
        timerRestart()
        btnVerify?.isEnabled = true
        requireView().findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
        otpToken = data.token
    }

    override fun showResendLoginOtpFailed(message: String, errorList: List<ErrorVO>) {
        btnVerify?.isEnabled = true
        requireView().findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
        showErrorDialog(message)
    }

    /**
     * Once the register-flow OTP is accepted, registration with mData starts straight away.
     */
    override fun displaySuccessVerifyOTPMessage(message: String) {
        btnVerify?.isEnabled = true
        requireView().findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
        inputRegisterData()
    }

    override fun displayFailureVerifyOTPMessage(message: String, errorList: List<ErrorVO>) {
        btnVerify?.isEnabled = true
        requireView().findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
        showErrorDialog(message)
    }

    /**
     * On registration success, the agent is stored in preferences and Constants and the push token
     * is registered. MainActivity then opens in a new task with needKycData set, which clears the
     * login screens.
     */
    override fun displaySuccessRegisterMsg(message: String, agentVO: UserAgentDataVO) {
        btnVerify?.isEnabled = true
        requireView().findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
        userAgentVO = agentVO
        // The flag is set before PreferenceUtils saves the object below, so the saved agent
        // carries it.
        userAgentVO!!.isKycRequired = true
        Log.d("agentId", userAgentVO!!.agentId.toString())

        Toast.makeText(logInActivity, message, Toast.LENGTH_SHORT).show()

        val intent = Intent(logInActivity, MainActivity::class.java)
        val bundle = Bundle()
        bundle.putString("agentId", userAgentVO!!.agentId.toString())
        bundle.putString("usessionId", userAgentVO!!.sessionId)
        bundle.putString("name", userAgentVO!!.name)
        bundle.putString("phone", userAgentVO!!.phoneNo)
        bundle.putString("userimage", userAgentVO!!.profileImage)
        bundle.putString("balance", userAgentVO!!.remainingBalance.toString())
        bundle.putString("balancedesc", userAgentVO!!.remainingBalanceDesc.toString())
        bundle.putBoolean("needKycData", true)

        intent.putExtras(bundle)

        PreferenceUtils.setAgentUser(userAgentVO!!)

        Constants.agentId = userAgentVO!!.agentId.toString()
        val session = userAgentVO!!.sessionId
        Constants.session = session
        Constants.agentPhoneNo = userAgentVO!!.phoneNo

        // Constants.agentId was just set from agentId.toString(), so toLong parses it back. The
        // token upload runs asynchronously and does not hold up the screen change.
        updateToken(Constants.agentId.toLong(), Constants.session)

        getMyContext()?.let {
            intent.putExtras(bundle)
            // NEW_TASK together with CLEAR_TASK removes the login activity from the back stack,
            // and finish() ends it as well.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            logInActivity.finish()
        }
    }

    override fun displayFailureRegisterMsg(message: String, code: Int) {
        btnVerify?.isEnabled = true
        requireView().findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
        showErrorDialog(message)
    }

    /**
     * In the login flow, this leads to onTapLogin with the stored mLoginData, and the loading view
     * stays visible until a LoginView callback hides it. Otherwise the activity switches to its
     * reset-password view with the agent id and token from the response.
     */
    override fun displaySuccessverifyOTPForgetPassword(response: ForgetPasswordVerifyDataResponse) {
        if (isLogin) {
            agentLoginPresenter.onTapLogin(mLoginData!!)
            requireView().findViewById<View>(R.id.vpLoading).visibility = View.VISIBLE
        } else {
            logInActivity.resetPasswordView(response.data!!.agentid.toString(), response.data!!.token!!)
        }
    }

    /**
     * Forgot-password resends return the new token inside otp_auth_data.
     */
    override fun displaySuccessResendOTPMessageForgentPassword(message: String, response: OTPStatusVO) {
        timerRestart()
        btnVerify?.isEnabled = true
        requireView().findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
        otpToken = response.otp_auth_data.token
    }

    /**
     * Password-login success does the same hand-off as registration success, but without the KYC
     * flag or the needKycData extra.
     */
    override fun displaySuccessLoginMessage(message: String, passenger: UserAgentDataVO) {
        requireView().findViewById<View>(R.id.vpLoading).visibility = View.GONE
        userAgentVO = passenger
        Log.d("agentId", userAgentVO!!.agentId.toString())

        Toast.makeText(logInActivity, message, Toast.LENGTH_SHORT).show()

        val intent = Intent(logInActivity, MainActivity::class.java)
        val bundle = Bundle()
        bundle.putString("agentId", userAgentVO!!.agentId.toString())
        bundle.putString("usessionId", userAgentVO!!.sessionId)
        bundle.putString("name", userAgentVO!!.name)
        bundle.putString("phone", userAgentVO!!.phoneNo)
        bundle.putString("userimage", userAgentVO!!.profileImage)
        bundle.putString("balance", userAgentVO!!.remainingBalance.toString())
        bundle.putString("balancedesc", userAgentVO!!.remainingBalanceDesc.toString())

        intent.putExtras(bundle)

        PreferenceUtils.setAgentUser(userAgentVO!!)

        Constants.agentId = userAgentVO!!.agentId.toString()
        Constants.session = userAgentVO!!.sessionId
        Constants.agentPhoneNo = userAgentVO!!.phoneNo

        updateToken(Constants.agentId.toLong(), Constants.session)

        getMyContext()?.let {
            intent.putExtras(bundle)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            logInActivity.finish()
        }
    }

    override fun displaySuccessLoginOtp(message: String, loginOtpVO: LoginOtpVO) {
        // nothing to do here
    }

    /**
     * Login-OTP success does the same hand-off as displaySuccessLoginMessage.
     */
    override fun showLoginOtpVerifySuccess(message: String, agentVO: UserAgentDataVO) {
        requireView().findViewById<View>(R.id.vpLoading).visibility = View.GONE
        userAgentVO = agentVO
        Log.d("agentId", userAgentVO!!.agentId.toString())

        Toast.makeText(logInActivity, message, Toast.LENGTH_SHORT).show()
        // start data intent
        val intent = Intent(logInActivity, MainActivity::class.java)
        val bundle = Bundle()
        bundle.putString("agentId", userAgentVO!!.agentId.toString())
        bundle.putString("usessionId", userAgentVO!!.sessionId)
        bundle.putString("name", userAgentVO!!.name)
        bundle.putString("phone", userAgentVO!!.phoneNo)
        bundle.putString("userimage", userAgentVO!!.profileImage)
        bundle.putString("balance", userAgentVO!!.remainingBalance.toString())
        bundle.putString("balancedesc", userAgentVO!!.remainingBalanceDesc.toString())
        intent.putExtras(bundle)
        PreferenceUtils.setAgentUser(userAgentVO!!)
        Constants.agentId = userAgentVO!!.agentId.toString()
        Constants.session = userAgentVO!!.sessionId
        Constants.agentPhoneNo = userAgentVO!!.phoneNo

        updateToken(Constants.agentId.toLong(), Constants.session)

        getMyContext()?.let {
            intent.putExtras(bundle)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            logInActivity.finish()
        }
    }

    override fun showLoginOtpVerifyFailed(message: String, code: Int) {
        btnVerify?.isEnabled = true
        requireView().findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
        showErrorDialog(message)
    }

    override fun displayFailureLoginMessage(message: String, code: Int, errorList: List<ErrorVO>) {
        requireView().findViewById<View>(R.id.vpLoading).visibility = View.GONE
        var message = message
        // A 500 code is shown as the no-connection message instead of the server's message.
        if (code == 500) {
            message = getString(R.string.str_no_connection)
        }
        showErrorDialog(message)
    }

    /**
     * Turns on FCM auto-init, fetches the current FCM token and posts it to updateDeviceToken with
     * the agent id and session. A failed token fetch is skipped without retry, and the server
     * result is only logged, so the screen change never waits on it.
     */
    private fun updateToken(agentId: Long, sessionId: String) {
        FirebaseMessaging.getInstance().isAutoInitEnabled = true
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val firebaseToken = task.result
                val registerRequest = UpdateTokenRequest(agentId, firebaseToken)
                RestClient.getApiService(false)
                    .updateDeviceToken(agentId, sessionId, registerRequest)
                    .enqueue(object : Callback<UpdateTokenResponse> {
                        override fun onResponse(
                            call: Call<UpdateTokenResponse>,
                            response: Response<UpdateTokenResponse>
                        ) {
                            if (response.isSuccessful) {
                                val mBody = response.body()!!
                                // A body code of 1 counts as success, and any other code is logged
                                // as a failed registration.
                                if (mBody.code!! == 1) {
                                    Log.e(
                                        "TokenUpdate",
                                        "onResponse: success register token to third party server"
                                    )
                                } else {
                                    Log.e(
                                        "TokenUpdate",
                                        "onResponse: failed register token to third party server!! call success"
                                    )
                                }
                            } else {
                                Log.e(
                                    "TokenUpdate",
                                    "onResponse: failed register token to third party server!! Unsuccessful"
                                )
                            }
                        }

                        override fun onFailure(call: Call<UpdateTokenResponse>, t: Throwable) {
                            Log.e(
                                "TokenUpdate",
                                "onFailure: " + t.message
                            )
                        }
                    })
            }
        }
    }

    /**
     * Shows at most one dialog at a time: while the current one is added, a new message is
     * dropped. Any exception from show, such as one raised after the state is saved, is caught and
     * ignored.
     */
    private fun showErrorDialog(message: String) {
        try {
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(getString(R.string.str_warning), message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.setCancelable(false)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Cancel followed by start runs the timer again from its full length, not from where it
     * stopped.
     */
    fun timerRestart() {
        otpTimer?.cancel()
        otpTimer?.start()
    }

    /**
     * Stops ticks from reaching mView after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        otpTimer?.cancel()
    }

    /**
     * Keeps one character per box: a typed character moves focus forward and clearing a box moves
     * it back.
     */
    inner class PinTextWatcher(private val currentIndex: Int) : TextWatcher {

        /**
         * isFirst and isLast are fixed at construction, from currentIndex and the size of
         * editTexts at that moment.
         */
        private var isFirst = false
        private var isLast = false
        private var newTypedString = ""
        private var allTypedString = ""

        init {
            if (currentIndex == 0)
                this.isFirst = true
            else if (currentIndex == editTexts.size - 1)
                this.isLast = true
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Captures only the inserted characters, trimmed. Typing "7" after a "5" gives start 1
            // and count 1, so newTypedString is "7" and afterTextChanged replaces "5" with "7".
            newTypedString = s.subSequence(start, start + count).trim().toString()
        }

        override fun afterTextChanged(s: Editable) {
            var text = newTypedString
            // Only the first character of a paste is kept, so pasting "123" into a box leaves "1".
            if (newTypedString.length > 1) {
                text = newTypedString[0].toString()
            }
            // The watcher is detached while it rewrites the box, because setText would otherwise
            // call it again recursively.
            editTexts[currentIndex].removeTextChangedListener(this)
            editTexts[currentIndex].setText(text)
            editTexts[currentIndex].setSelection(text.length)
            editTexts[currentIndex].addTextChangedListener(this)

            // An empty result means the character was deleted, so focus moves back one box.
            if (text.length == 1) {
                moveToNext()
            } else {
                moveToPrevious()
            }
        }

        private fun moveToNext() {

            if (!isLast) {
                editTexts[currentIndex + 1].requestFocus()
            }

            // Once the last box is filled and every box has text, focus leaves the last box.
            if (isAllEditTextsFilled && isLast) {
                editTexts[currentIndex].clearFocus()
            }
        }

        private fun moveToPrevious() {
            if (!isFirst) {
                editTexts[currentIndex - 1].requestFocus()
            }
        }

        /**
         * A box counts as empty when only whitespace or control characters remain after trimming.
         */
        private val isAllEditTextsFilled: Boolean
            get() {
                for (editText in editTexts)
                    if (editText.text.toString().trim { it <= ' ' }.isEmpty())
                        return false
                return true
            }
    }

    /**
     * Handles delete on an already empty box, where no text change fires, by moving focus back one
     * box. Returning false lets the key reach the EditText's default handling.
     */
    inner class PinOnKeyListener(private val currentIndex: Int) : View.OnKeyListener {

        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                if (editTexts[currentIndex].text.toString().isEmpty()) {
                    if (currentIndex != 0) editTexts[currentIndex - 1].requestFocus()
                }
            }
            return false
        }
    }
}
