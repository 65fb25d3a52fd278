/*
 * Runs a sign-up screen backed by SignUpViewModel, which calls back into this activity as its
 * SignUpView. onCreate wires the layout, starts fetching a push token, binds the view model and
 * requests the state list. showStateList fills the state spinner, and its selection listener asks
 * for that state's townships, which showTownshipList puts into the second spinner. The create
 * button checks phone and name, then sends a SignUpRequest carrying the token captured earlier; on
 * success it stores the returned user and starts MainActivity. One progress dialog opens before
 * requests and is closed by the state, township, sign-up and error callbacks.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.button.MaterialButton
import com.google.firebase.messaging.FirebaseMessaging
import com.hbb20.CountryCodePicker
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.SpinnerStateAdapter
import com.cyvelor.onlinestore.adapter.SpinnerTownshipAdapter
import com.cyvelor.onlinestore.models.StateVO
import com.cyvelor.onlinestore.models.TownshipVO
import com.cyvelor.onlinestore.network.request.SignUpRequest
import com.cyvelor.onlinestore.network.request.TownshipRequest
import com.cyvelor.onlinestore.network.response.CitiesResponse
import com.cyvelor.onlinestore.network.response.LoginResponse
import com.cyvelor.onlinestore.network.response.StatesResponse
import com.cyvelor.onlinestore.network.response.TownshipResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.utils.ScreenRedirectUtils
import com.cyvelor.onlinestore.view.SignUpView
import com.cyvelor.onlinestore.viewmodel.SignUpViewModel

class AccountCreateActivity : BaseActivity(), SignUpView {
    /**
     * A single dialog instance is reused for every request. hideLoading checks isShowing first, so
     * extra dismiss calls do nothing.
     */
    private val progressBar : ProgressBarLoading = ProgressBarLoading()
    private var ccp : CountryCodePicker? = null
    private lateinit var mViewModel : SignUpViewModel
    /**
     * Starts empty and is filled later by getDeviceToken. If sign-up is pressed before the token
     * arrives, or the fetch fails, the request carries this empty string.
     */
    private var mDeviceToken : String = ""
    private lateinit var spnCityAdapter: SpinnerStateAdapter
    private lateinit var spnTownshipAdapter: SpinnerTownshipAdapter
    /**
     * Kept after the state response so the spinner listener can map a selected position back to a
     * state id. showStateList replaces it wholesale.
     */
    private var mStateList : MutableList<StateVO>?= ArrayList()

    companion object {
        fun newIntent(context : Context) : Intent {
            return Intent(context, AccountCreateActivity::class.java)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_create)
        initLayout()
        // Must run after initLayout, because loadCityList uses mViewModel, which initLayout
        // assigns.
        loadCityList()
    }

    private fun loadCityList() {
        showLoading()
        mViewModel.loadAllState()
    }

    private fun initLayout() {
        ccp = findViewById(R.id.country_code_picker)
        // Links the picker to the phone field so the picker works with the number typed there.
        ccp?.registerCarrierNumberEditText(findViewById<AppCompatEditText>(R.id.ed_sign_up_phone_no))
        clickEvents()
        getDeviceToken()
        // ViewModelProvider hands back the same SignUpViewModel across configuration changes.
        // setView then points it at this instance, so callbacks reach the current screen.
        mViewModel = ViewModelProvider(this).get(SignUpViewModel::class.java)
        mViewModel.setView(this)
    }

    private fun clickEvents() {
        // The request is sent only when checkInput passes. Otherwise the failing field shows its
        // error and nothing is sent.
        findViewById<MaterialButton>(R.id.btn_create_account).setOnClickListener {
            if(checkInput()) {
                callSignUpApi()
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_label_account_login).setOnClickListener {
            ScreenRedirectUtils.goToLogin(this)
            // Closing this screen means pressing back from login does not return to sign-up.
            finish()
        }
    }

    override fun showSignUpSuccess(response: LoginResponse) {
        hideLoading()
        // The user is saved only when the response has data, but MainActivity is started either
        // way.
        response.data?.let {
            PreferenceUtil.setUser(it)
        }

        startActivity(MainActivity.newFreshStartIntent(this))
        finish()
    }

    /**
     * Left empty, so a cities response neither changes a spinner nor closes the loading dialog.
     */
    override fun showCityList(response: CitiesResponse) {
    }

    /**
     * The id may be null and is passed on unchanged. No loading dialog is opened here, and
     * hideLoading in showTownshipList copes with that.
     */
    private fun getTownshipByState(stateId : Long?){
        val townshipRequest = TownshipRequest()
        townshipRequest.stateId = stateId
        mViewModel.loadTownship(townshipRequest)
    }

    override fun showTownshipList(response: TownshipResponse) {
        hideLoading()
        // A missing list leaves any earlier township adapter in place.
        if(response.data?.townshipList != null) {
            var townshipList : MutableList<TownshipVO>? = response.data!!.townshipList
            spnTownshipAdapter = SpinnerTownshipAdapter(this, townshipList!!)
            findViewById<AppCompatSpinner>(R.id.sp_township).adapter = spnTownshipAdapter
        }
    }

    override fun showStateList(response: StatesResponse) {
        hideLoading()
        if(response.data?.stateList != null) {
            mStateList = response.data!!.stateList
            spnCityAdapter = SpinnerStateAdapter(this, mStateList!!)
            findViewById<AppCompatSpinner>(R.id.sp_state).adapter = spnCityAdapter
            // A spinner also reports its initial selection, so the first state's townships load
            // without any user action.
            findViewById<AppCompatSpinner>(R.id.sp_state).onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, l: Long
                ) {
                    // The position indexes the same list given to the adapter; for example,
                    // position 2 requests townships for mStateList[2].id.
                    getTownshipByState(mStateList!![position].id)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }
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
        val description = getString(R.string.no_internet_description)
        showErrorDialog(title, description)
    }

    private fun hideLoading() {
        if(progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }

    private fun checkInput() : Boolean {
        // Only empty text fails, so whitespace-only input passes. Phone is checked first, so at
        // most one field shows an error at a time.
        if(findViewById<AppCompatEditText>(R.id.ed_sign_up_phone_no).text.toString() == "") {
            findViewById<AppCompatEditText>(R.id.ed_sign_up_phone_no).error = resources.getString(R.string.required)
            return false
        }
        if(findViewById<AppCompatEditText>(R.id.et_profile_name).text.toString() == "") {
            findViewById<AppCompatEditText>(R.id.et_profile_name).error = resources.getString(R.string.required)
            return false
        }
        return true
    }

    private fun getDeviceToken() {
        // Turns on automatic token generation before asking for the current token.
        FirebaseMessaging.getInstance().isAutoInitEnabled = true
        // The listener runs later, after onCreate has returned. Until then, mDeviceToken keeps its
        // previous value.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Toast.makeText(this, getString(R.string.str_device_token_failed), Toast.LENGTH_SHORT).show()
                return@OnCompleteListener
            }
            mDeviceToken = task.result
            Log.e("token", "token..... $mDeviceToken")
        })
    }

    private fun callSignUpApi() {
        showLoading()
        val request = SignUpRequest()
        // Only name, phone number and device token come from the screen. Every other field is
        // fixed for a normal Android sign-up.
        request.facebookId = ""
        request.name = findViewById<AppCompatEditText>(R.id.et_profile_name).text.toString()
        request.phoneNumber = findViewById<AppCompatEditText>(R.id.ed_sign_up_phone_no).text.toString()
        request.password = "123456"
        request.confirmPassword = "123456"
        request.genderStatus = "1"
        request.deviceType = Constants.ANDROID_DEVICE
        request.signUpType = Constants.SIGN_UP_NORMAL
        request.deviceToken = mDeviceToken
        request.facebookProfileUrl = ""
        mViewModel.signUp(request)
    }

}
