/*
 * Runs the login screen, where the user enters a login id and phone number, with a clear icon
 * beside each field that shows only while the field has text, and a contact picker that fills the
 * phone field. Tapping login sends an OTP login request to the presenter, which answers through
 * displaySuccessLoginOtp, displaySuccessLoginMessage or one of the failure callbacks. A known
 * agent is saved to preferences and Constants, its messaging token is sent to the server, and
 * MainActivity starts in a new task. Otherwise the OTP data goes to the host activity's otpView,
 * or a warning dialog is shown. The host must be a LogInSignUpActivity, because onAttach casts to
 * it and all navigation goes through it.
 */
package es.welrera.ui.login

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging

import es.welrera.R
import es.welrera.activities.LogInSignUpActivity
import es.welrera.activities.MainActivity
import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.LoginOtpVO
import es.welrera.data.vos.OTPStatusVO
import es.welrera.data.vos.PhoneContactVO
import es.welrera.data.vos.UserAgentDataVO
import es.welrera.delegates.PhoneContactDelegate
import es.welrera.dialog.AlertInformationDialog
import es.welrera.dialog.PhoneContactListDialog
import es.welrera.mvp.presenters.LoginPresenter
import es.welrera.mvp.presenters.LoginPresenterImpl
import es.welrera.mvp.views.ForgetPasswordView
import es.welrera.mvp.views.LoginView
import es.welrera.network.RestClient
import es.welrera.network.requests.RegisterRequest
import es.welrera.network.requests.UpdateTokenRequest
import es.welrera.network.requests.UserLoginRequest
import es.welrera.network.responses.ResetPasswordResponse
import es.welrera.network.responses.UpdateTokenResponse
import es.welrera.util.Constants
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.ForgetPasswordViewModel

import kotlinx.android.synthetic.main.login_layout.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements three callback interfaces so that the login presenter, the forget password view model
 * and the contact dialog can all call back into this one fragment.
 */
class LoginFragment : Fragment(), LoginView, ForgetPasswordView, PhoneContactDelegate {

    /**
     * Points to the same phone_edttxt view as mView.phone_edttxt and is read only by onTapContact.
     */
    private lateinit var phoneNoEditText: EditText
    /**
     * Set in onCreateView, so any callback that touches fields or the loading indicator through it
     * must not run before the view is created.
     */
    lateinit var mView: View
    private lateinit var agentLoginPresenter: LoginPresenter
    lateinit var forgetPasswordViewModel: ForgetPasswordViewModel
    private var userAgentVO: UserAgentDataVO? = null
    /**
     * Replaced by a fresh list on each successful contacts read, and stays as it was when
     * permission is missing.
     */
    private var phoneContactList: MutableList<PhoneContactVO> = mutableListOf()

    /**
     * Assigned in onAttach, and getMyContext, navigation and the contacts query all depend on it.
     */
    lateinit var mActivity: LogInSignUpActivity

    /**
     * Begins as a dialog that has never been shown, so showErrorDialog can test isAdded on the
     * first error, and it is swapped for a new dialog with each error shown.
     */
    var mDialog: AlertInformationDialog =
        AlertInformationDialog("Information", "")


    companion object {
        // Request code sent with the contacts permission request.
        private const val PERMISSIONS_REQUEST_READ_CONTACTS = 102

        @JvmStatic
        fun newInstance() =
            LoginFragment().apply {
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // ViewModelProvider(this) scopes the view model to this fragment, so the same instance
        // comes back when the fragment is recreated, and it is handed this view for its callbacks.
        val viewModel =
            ViewModelProvider(this).get(ForgetPasswordViewModel::class.java)
        forgetPasswordViewModel = viewModel
        forgetPasswordViewModel.setViewForgetPassword(this)

        val view = inflater.inflate(R.layout.login_layout, container, false)
        mView = view

        // Each watcher hides its clear icon when the field is empty or only whitespace and shows
        // it otherwise, so typing a single space leaves the icon hidden.
        view.phone_edttxt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (view.phone_edttxt.text.isNullOrBlank()) {
                    view.img_phone_no_clear.visibility = View.GONE
                } else {
                    view.img_phone_no_clear.visibility = View.VISIBLE
                }
            }
        })

        view.pin_edittxt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (view.pin_edittxt.text.isNullOrBlank()) {
                    view.img_pin_clear.visibility = View.GONE
                } else {
                    view.img_pin_clear.visibility = View.VISIBLE
                }
            }
        })

        view.login_id_edttxt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (view.login_id_edttxt.text.isNullOrBlank()) {
                    view.img_login_id_clear.visibility = View.GONE
                } else {
                    view.img_login_id_clear.visibility = View.VISIBLE
                }
            }
        })

        // The watchers react only to later text changes, so the starting visibility of each icon
        // is set once here.
        if (view.phone_edttxt.text.isNullOrBlank()) {
            view.img_phone_no_clear.visibility = View.GONE
        } else {
            view.img_phone_no_clear.visibility = View.VISIBLE
        }

        if (view.login_id_edttxt.text.isNullOrBlank()) {
            view.img_login_id_clear.visibility = View.GONE
        } else {
            view.img_login_id_clear.visibility = View.VISIBLE
        }

        if (view.pin_edittxt.text.isNullOrBlank()) {
            view.img_pin_clear.visibility = View.GONE
        } else {
            view.img_pin_clear.visibility = View.VISIBLE
        }

        // Setting empty text fires the watcher above, which then hides this icon.
        view.img_phone_no_clear.setOnClickListener {
            view.phone_edttxt.setText("")
        }

        view.img_pin_clear.setOnClickListener {
            view.pin_edittxt.setText("")
        }

        view.img_login_id_clear.setOnClickListener {
            view.login_id_edttxt.setText("")
        }

        // getContactList runs synchronously before the dialog opens, and when permission is not
        // yet granted it only asks for it, so the dialog shows the earlier list, which may be
        // empty.
        view.iv_contact_list.setOnClickListener {
            getContactList()
            PhoneContactListDialog(phoneContactList, this)
                .show(childFragmentManager, "Dialog")
        }

        phoneNoEditText = view.findViewById(R.id.phone_edttxt)

        // The presenter also comes from ViewModelProvider, and the cast is needed because
        // initPresenter, which links this fragment as its view, is called on the implementation
        // rather than the interface.
        val presenter = ViewModelProvider(this).get(LoginPresenterImpl::class.java)
        agentLoginPresenter = presenter
        (agentLoginPresenter as LoginPresenterImpl).initPresenter(this)

        // Sends the login id and phone with an empty password, then shows the loading indicator,
        // which displaySuccessLoginMessage and the failure callbacks hide again.
        view.login_btn.setOnClickListener {
            loginWithPhone(view.login_id_edttxt.text.toString(), view.phone_edttxt.text.toString(), "")

            view.vpLoading.visibility = View.VISIBLE
        }

        view.txtsignup.setOnClickListener {
            mActivity.signUpView()
        }

        view.tv_forgetPassword.setOnClickListener {
            mActivity.forgetPasswordView()

        }


        return view

    }

    override fun showResetPasswordSuccess(response: ResetPasswordResponse) {
        //do nothing
    }


    /**
     * Wraps the inputs with the device type constant and starts the OTP step of login through the
     * presenter.
     */
    private fun loginWithPhone(loginId: String, phoneno: String, pinpassword: String) {
        val request = UserLoginRequest(
            loginId = loginId,
            phoneNumber = phoneno,
            password = pinpassword,
            deviceType = Constants.DEVICE_TYPE_CONSTATNT
        )
        agentLoginPresenter.onTapLoginOtp(request)

    }

    /**
     * Sends a full login through the presenter's onTapLogin instead of the OTP path.
     */
    private fun userLoginWithRequest(request: UserLoginRequest) {
        agentLoginPresenter.onTapLogin(request)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the hosting activity is not a LogInSignUpActivity.
        mActivity = context as LogInSignUpActivity
    }

    /**
     * Every value is turned into a string before it goes into the bundle, so a null value becomes
     * the text "null" wherever toString is used.
     */
    override fun displaySuccessLoginMessage(message: String, passenger: UserAgentDataVO) {
        mView.vpLoading.visibility = View.GONE
        userAgentVO = passenger
        Log.d("agentId", passenger.agentId.toString())

        val i = Intent(activity, MainActivity::class.java)
        val bundle = Bundle()
        bundle.putString("agentId", passenger.agentId.toString())
        bundle.putString("usessionId", passenger.sessionId)
        bundle.putString("name", passenger.name)
        bundle.putString("phone", passenger.phoneNo)
        bundle.putString("userimage", passenger.profileImage)
        bundle.putString("balance", passenger.remainingBalance.toString())
        bundle.putString("balancedesc", passenger.remainingBalanceDesc.toString())
        i.putExtras(bundle)

        // Constants are filled before updateToken, which reads agentId back and parses it with
        // toLong, so an id that is not a whole number throws NumberFormatException here.
        PreferenceUtils.setAgentUser(passenger)
        Constants.agentId = passenger.agentId.toString()
        Constants.session = passenger.sessionId
        Constants.agentPhoneNo = passenger.phoneNo
        updateToken(Constants.agentId.toLong(), Constants.session)

        // let on the non-null context always runs, and putExtras merges the same bundle again.
        // CLEAR_TASK with NEW_TASK empties the existing task so Back cannot return to login, and
        // finish closes the host activity too.
        getMyContext().let {
            i.putExtras(bundle)
            i.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK
                    or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(i)

            mActivity.finish()
        }
    }

    /**
     * A user_info whose agentId is not -1 logs in at once, while a missing user_info or an agentId
     * of -1 goes to the OTP screen. If otp_auth_data is null, the phone and token passed on become
     * the text "null" and the expiry defaults to 1.
     */
    override fun displaySuccessLoginOtp(message: String, loginOtpVO: LoginOtpVO) {

        if (loginOtpVO.user_info != null) {
            if (loginOtpVO.user_info?.agentId != -1) {
                displaySuccessLoginMessage(message, loginOtpVO.user_info!!)
            } else {
               // The register request holds only empty strings, -1 values and the device type, and
               // the login request repeats the current id and phone with an empty password.
               val registerRequest = RegisterRequest("", "", "", "", "", "", "", "", "", "", -1, Constants.DEVICE_TYPE_CONSTATNT, -1, -1, -1, "")
                val loginRequest = UserLoginRequest(
                    mView.login_id_edttxt.text.toString(),
                    mView.phone_edttxt.text.toString(),
                    "", Constants.DEVICE_TYPE_CONSTATNT
                )
                mActivity.otpView(
                    loginOtpVO.otp_auth_data?.destPhone.toString(),
                    loginOtpVO.otp_auth_data?.token.toString(),
                    registerRequest,
                    false,
                    true,
                    loginRequest,
                    loginOtpVO.otp_auth_data?.expire_mins ?: 1
                )
            }
        } else {
            // Same OTP hand-off as the -1 branch above, used when the response has no user_info.
            val registerRequest = RegisterRequest("", "", "", "", "", "", "", "", "", "", -1, Constants.DEVICE_TYPE_CONSTATNT, -1, -1, -1, "")
            val loginRequest = UserLoginRequest(
                mView.login_id_edttxt.text.toString(),
                mView.phone_edttxt.text.toString(),
                "", Constants.DEVICE_TYPE_CONSTATNT
            )
            mActivity.otpView(
                loginOtpVO.otp_auth_data?.destPhone.toString(),
                loginOtpVO.otp_auth_data?.token.toString(),
                registerRequest,
                false,
                true,
                loginRequest,
                loginOtpVO.otp_auth_data?.expire_mins ?: 1
                )
        }
    }

    /**
     * Code 500 shows the no-connection string, while any other code such as 401 shows the server's
     * message.
     */
    override fun displayFailureLoginMessage(message: String, code: Int, errorList: List<ErrorVO>) {
        mView.vpLoading.visibility = View.GONE
        val msg = if (code == 500) getString(R.string.str_no_connection) else message

        showErrorDialog(msg)
    }

    /**
     * Returns the application context rather than the activity, and it throws if called before
     * onAttach sets mActivity.
     */
    override fun getMyContext(): Context {
        return mActivity.applicationContext
    }

    override fun showFailed(message: String, code: Int) {
        mView.vpLoading.visibility = View.GONE
        showErrorDialog(message)
    }

    /**
     * Unlike the login button path, this login request carries the PIN field's text, and the OTP
     * destination is the typed phone number, not one sent back by the server. The loading
     * indicator is shown here, not hidden.
     */
    override fun showPhoneNoVerifySuccess(response: OTPStatusVO) {
        mView.vpLoading.visibility = View.VISIBLE


       val registerRequest = RegisterRequest("", "", "", "", "", "", "", "", "", "", -1, Constants.DEVICE_TYPE_CONSTATNT)
        val loginRequest = UserLoginRequest(
            mView.login_id_edttxt.text.toString(),
            mView.phone_edttxt?.text.toString(),
            mView.pin_edittxt?.text.toString(), Constants.DEVICE_TYPE_CONSTATNT
        )

        mActivity.otpView(
            mView.phone_edttxt?.text.toString(),
            response.otp_auth_data.token,
            registerRequest,
            false,
            true,
            loginRequest,
            response.otp_auth_data.expire_mins
        )

    }
    /**
     * Without READ_CONTACTS this only asks for permission and leaves the list untouched. With it,
     * every phone row is read, sorted by display name ascending, so a contact with two numbers
     * appears twice.
     */
    private fun getContactList() {
        if (ContextCompat.checkSelfPermission(
                mActivity.applicationContext,
                Manifest.permission.READ_CONTACTS
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            ActivityCompat.requestPermissions(
                mActivity, arrayOf(Manifest.permission.READ_CONTACTS),
                PERMISSIONS_REQUEST_READ_CONTACTS
            )

        } else {
            phoneContactList = mutableListOf()
            // The !! throws NullPointerException if the provider returns no cursor.
            val phones = mActivity.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                null,
                null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
            )!!

            while (phones.moveToNext()) {
                val name =
                    phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                val phoneNumber =
                    phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                val imageUri =
                    phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI))

                val phoneContact = PhoneContactVO(name, phoneNumber, imageUri)
                phoneContactList.add(phoneContact)
            }

            // The cursor is closed only after every row has been read.
            phones.close()

        }
    }

    /**
     * Called by the contact dialog, and setting the text fires the phone watcher, which shows the
     * clear icon.
     */
    override fun onTapContact(item: PhoneContactVO) {
        phoneNoEditText.setText(item.phoneNumber.toString())
    }

    /**
     * Turns on messaging auto-init and then asks for the device token asynchronously, so this
     * returns before anything is sent. A failed token task is dropped silently, and the server's
     * answer is only logged.
     */
    private fun updateToken(agentId: Long, sessionId: String) {

        FirebaseMessaging.getInstance().isAutoInitEnabled = true
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful)
                return@OnCompleteListener

            val token = task.result
            val requestAdd = UpdateTokenRequest(agentId, token!!)

            val apiService = RestClient.getApiService(false)

            val responseCallAdd = apiService.updateDeviceToken(agentId, sessionId, requestAdd)

            responseCallAdd.enqueue(object : Callback<UpdateTokenResponse> {
                override fun onResponse(call: Call<UpdateTokenResponse>, response: Response<UpdateTokenResponse>) {
                    if (response.isSuccessful) {
                        // The !! throws if a successful response has no body, and a code of 1
                        // counts as success.
                        val uploadResponse = response.body()!!
                        if (uploadResponse.code!! == 1) {
                            Log.e("TokenUpdate", "onResponse: success register token to third party server")
                        } else
                            Log.e(
                                "TokenUpdate",
                                "onResponse: failed register token to third party server!! call success"
                            )
                    } else
                        Log.e("TokenUpdate", "onResponse: failed register token to third party server!! Unsuccessful")

                }

                override fun onFailure(call: Call<UpdateTokenResponse>, t: Throwable) {
                    Log.e("TokenUpdate", "onFailure: ${t.message}")
                }
            })

        })

    }

    /**
     * While an earlier warning is still added, the new message is dropped, so only one warning
     * shows at a time. Any exception, for example from getString once the fragment is detached, is
     * swallowed.
     */
    private fun showErrorDialog(message: String) {
        try {
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(
                    getString(R.string.str_warning),
                    message
                )
                mDialog.show(childFragmentManager, "Dialog")
                // Set after show, so Back presses and outside taps do not dismiss the warning.
                mDialog.isCancelable = false
            }
        } catch (e: Exception) {

        }
    }
}
