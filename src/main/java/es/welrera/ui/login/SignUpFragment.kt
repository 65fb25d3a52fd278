/*
 * Drives a sign-up form that reads name, login ID, phone, password, confirmation, PIN and an NRC
 * number built from three spinners. It sends these for server-side validation, and on success
 * hands the stored RegisterRequest to the activity's OTP screen. Three view models are bound in
 * onCreateView and call back into this fragment through the RegisterView, ProfileView and
 * NRCPinCodeView methods. The state list and the NRC regions load at once, and picking or
 * receiving a region requests its townships. Each response rebuilds its spinner adapter, and
 * spinner listeners store the chosen IDs in fields that checkValidation reads later.
 */
package es.welrera.ui.login

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.textfield.TextInputEditText

import es.welrera.R
import es.welrera.activities.BaseActivity
import es.welrera.activities.LogInSignUpActivity
import es.welrera.adapter.NrcRegionSpinnerAdapter
import es.welrera.adapter.NrcTownshipSpinnerAdapter
import es.welrera.adapter.NrcTypeSpinnerAdapter
import es.welrera.adapter.StateSpinnerAdapter
import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.NRCRegionsRefVO
import es.welrera.data.vos.NRCStatusVO
import es.welrera.data.vos.NRCTownshipRefVO
import es.welrera.data.vos.OTPStatusVO
import es.welrera.data.vos.PhoneContactVO
import es.welrera.data.vos.ProfileVO
import es.welrera.data.vos.StateVO
import es.welrera.delegates.PhoneContactDelegate
import es.welrera.dialog.AlertInformationDialog
import es.welrera.dialog.PhoneContactListDialog
import es.welrera.mvp.views.NRCPinCodeView
import es.welrera.mvp.views.ProfileView
import es.welrera.mvp.views.RegisterView
import es.welrera.network.requests.CheckSignUpValidationRequest
import es.welrera.network.requests.NRCTownshipByRegionRequest
import es.welrera.network.requests.RegisterRequest
import es.welrera.network.requests.UserLoginRequest
import es.welrera.network.responses.BaseResponse
import es.welrera.network.responses.CityListResponse
import es.welrera.network.responses.NRCRegionResponse
import es.welrera.network.responses.NRCTownshipResponse
import es.welrera.network.responses.StateListResponse
import es.welrera.network.responses.TownshipListResponse
import es.welrera.util.Constants
import es.welrera.viewmodel.NRCPinCodeViewModel
import es.welrera.viewmodel.ProfileViewModel
import es.welrera.viewmodel.RegisterViewModel

import kotlin.jvm.JvmStatic

/**
 * Acts as the view for all three view models and as the contact picker's delegate, so every
 * network result and contact tap for sign-up lands in this class.
 */
class SignUpFragment : Fragment(), RegisterView, ProfileView, NRCPinCodeView, PhoneContactDelegate {


    private lateinit var regViewModel: RegisterViewModel
    private lateinit var nrcViewModel: NRCPinCodeViewModel

    /**
     * Filled by checkValidation and held until validation succeeds, when it is passed on to the
     * OTP screen; reading it before the first tap on the sign-up button throws because it is
     * lateinit.
     */
    lateinit var registerData: RegisterRequest
    /**
     * Set in onAttach from the host context; used for the contact query, the adapters, toasts and
     * navigation.
     */
    lateinit var activity: LogInSignUpActivity
    private lateinit var profileViewModel: ProfileViewModel
    /**
     * State chosen in the state spinner; it stays -1 until that spinner reports a selection and
     * goes into both requests as is.
     */
    private var regionID: Long = -1L
    /**
     * The NRC selections start at 0 and change either from the spinner listeners or, for region
     * and type, from the first entries of the region response.
     */
    private var selectedRegionID = 0L
    private var selectedTownshipID = 0L
    private var selectedTypeID = 0L

    /**
     * Starts as a placeholder so showErrorDialog can test isAdded before any error has occurred;
     * it is replaced by a fresh dialog for each error that gets shown.
     */
    var mDialog: AlertInformationDialog = AlertInformationDialog("Information", "")

    /*
                *UI Component
                */
    lateinit var name: EditText
    lateinit var loginId: EditText
    lateinit var phoneNo: EditText
    lateinit var password: EditText
    lateinit var confirmpw: EditText
    lateinit var pinCode: EditText
    lateinit var nrcNumber: EditText

    lateinit var pwcl_iv: ImageView
    lateinit var confirmcl_iv: ImageView
    lateinit var phonecl_iv: ImageView
    lateinit var namecl_iv: ImageView
    lateinit var ivContact: ImageView
    lateinit var signIn: TextView
    lateinit var signUpbtn: Button
    lateinit var spinnerState: Spinner
    lateinit var spinnerNrcRegion: Spinner
    lateinit var spinnerNrcTownship: Spinner
    lateinit var spinnerNrcType: Spinner
    /**
     * Replaced by a new list on each contact load made with permission granted, so the dialog
     * opened right after receives the newest list.
     */
    private var phoneContactList: MutableList<PhoneContactVO> = arrayListOf()
    private val mStateList: MutableList<StateVO> = arrayListOf()
    private val mTypeList: MutableList<NRCStatusVO> = arrayListOf()
    private val mRegionList: MutableList<NRCRegionsRefVO> = arrayListOf()
    private val mNRCTownshipRefVO: MutableList<NRCTownshipRefVO> = arrayListOf()
    private var mNrcTypeSpinnerAdapter: NrcTypeSpinnerAdapter? = null
    private var mNrcRegionSpinnerAdapter: NrcRegionSpinnerAdapter? = null
    private var mNrcTownshipSpinnerAdapter: NrcTownshipSpinnerAdapter? = null
    var stateSpinnerAdapter: StateSpinnerAdapter? = null



    /**
     * Override Methods
     */
    @SuppressLint("CutPasteId")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view models come from this fragment's ViewModelProvider, so they are scoped to the
        // fragment, and each is handed this fragment as its view before any request is made.
        val v = inflater.inflate(R.layout.signup_layout, container, false)
        regViewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        regViewModel.setRegisterView(this)
        profileViewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        profileViewModel.setViewforProfile(this)
        nrcViewModel = ViewModelProvider(this).get(NRCPinCodeViewModel::class.java)
        nrcViewModel.setViewNRCPinCode(this)
        signIn = v.findViewById(R.id.txtsingIn)
        name = v.findViewById(R.id.name_et)
        loginId = v.findViewById(R.id.login_id_edttxt)
        phoneNo = v.findViewById(R.id.phone_edt)
        password = v.findViewById(R.id.pw_edit)
        confirmpw = v.findViewById(R.id.confirm_pw)
        pinCode = v.findViewById(R.id.et_secret_pin)
        nrcNumber = v.findViewById(R.id.nrc_number_edt)
        namecl_iv = v.findViewById(R.id.name_cleariv)
        phonecl_iv = v.findViewById(R.id.phone_cleariv)
        pwcl_iv = v.findViewById(R.id.pw_cleariv)
        confirmcl_iv = v.findViewById(R.id.confirm_cleariv)
        signUpbtn = v.findViewById(R.id.registerbtn)
        ivContact = v.findViewById(R.id.iv_contact)
        spinnerState = v.findViewById(R.id.spinner_state)
        spinnerNrcRegion = v.findViewById(R.id.spNrcState)
        spinnerNrcTownship = v.findViewById(R.id.spNrcTownship)
        spinnerNrcType = v.findViewById(R.id.spNrcType)
        // Stores the state ID for the picked position, including position 0, which
        // displayStateList fills with a placeholder entry.
        spinnerState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                regionID = stateSpinnerAdapter?.getStateID(p2)!!

            }
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }
        // Each region pick asks for that region's townships; the reply arrives in
        // showSuccessNRCTownship and replaces the township spinner's contents.
        spinnerNrcRegion.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                selectedRegionID = mNrcRegionSpinnerAdapter?.getRegionID(p2)!!
                val nrcByTownshipRequest = NRCTownshipByRegionRequest()
                nrcByTownshipRequest.region_id = selectedRegionID
                nrcViewModel.getNrcByTownship(0, "", nrcByTownshipRequest)
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }
        // Only records the township; the ID is read when the sign-up button is pressed.
        spinnerNrcTownship.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                selectedTownshipID = mNrcTownshipSpinnerAdapter?.getTownshipID(p2)!!
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }
        // The type ID comes from the type adapter for the picked position; showSuccessNRCRegion
        // seeds it from the first status code before any pick.
        spinnerNrcType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                selectedTypeID = mNrcTypeSpinnerAdapter?.getNRCTypeID(p2)!!
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        }
        // The loading overlay stays visible until displaySuccessSignUpValidation or
        // displayFailureSignUpValidation hides it.
        signUpbtn.setOnClickListener {
            view?.findViewById<View?>(R.id.vpLoading)?.visibility = View.VISIBLE
            checkValidation()
        }
        // The dialog opens right after the load attempt; when permission is still missing the load
        // only requests it, and the dialog shows whatever list was loaded before, which starts
        // empty.
        ivContact.setOnClickListener {
            getContactList()
            PhoneContactListDialog(phoneContactList, this).show(childFragmentManager, "Dialog")
        }
        // Both loads are asynchronous; their results fill the state, region and type spinners
        // through displayStateList and showSuccessNRCRegion.
        loadStateList()
        nrcViewModel.getNrcRegion()

        // The four watchers show each field's clear icon only while its text has a non-blank
        // character, so a field holding only spaces keeps the icon hidden.
        name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(arg0: Editable) {

            }

            override fun beforeTextChanged(
                arg0: CharSequence,
                arg1: Int,
                arg2: Int,
                arg3: Int
            ) {

            }

            override fun onTextChanged(
                arg0: CharSequence,
                arg1: Int,
                arg2: Int,
                arg3: Int
            ) {
                if (name.text == null || name.text!!.isBlank()) {
                    namecl_iv.visibility = View.GONE
                } else {
                    namecl_iv.visibility = View.VISIBLE
                }
            }
        })
        phoneNo.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(arg0: Editable) {

            }

            override fun beforeTextChanged(
                arg0: CharSequence,
                arg1: Int,
                arg2: Int,
                arg3: Int
            ) {

            }

            override fun onTextChanged(
                arg0: CharSequence,
                arg1: Int,
                arg2: Int,
                arg3: Int
            ) {
                if (phoneNo.text == null || phoneNo.text!!.isBlank()) {
                    phonecl_iv.visibility = View.GONE
                } else {
                    phonecl_iv.visibility = View.VISIBLE
                }
            }
        })
        password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(arg0: Editable) {

            }

            override fun beforeTextChanged(
                arg0: CharSequence,
                arg1: Int,
                arg2: Int,
                arg3: Int
            ) {

            }

            override fun onTextChanged(
                arg0: CharSequence,
                arg1: Int,
                arg2: Int,
                arg3: Int
            ) {
                if (password.text == null || password.text!!.isBlank()) {
                    pwcl_iv.visibility = View.GONE
                } else {
                    pwcl_iv.visibility = View.VISIBLE
                }
            }
        })
        confirmpw.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(arg0: Editable) {

            }

            override fun beforeTextChanged(
                arg0: CharSequence,
                arg1: Int,
                arg2: Int,
                arg3: Int
            ) {

            }

            override fun onTextChanged(
                arg0: CharSequence,
                arg1: Int,
                arg2: Int,
                arg3: Int
            ) {
                if (confirmpw.text == null || confirmpw.text!!.isBlank()) {
                    confirmcl_iv.visibility = View.GONE

                } else {
                    confirmcl_iv.visibility = View.VISIBLE
                }
            }
        })
        // These act on touches over each EditText's own end padding, apart from the clear
        // ImageViews, and hide the matching icon because the text becomes empty.
        name.onDrawableEndClick {
            name.setText("")
            namecl_iv.visibility = View.GONE
        }
        phoneNo.onDrawableEndClick {
            phoneNo.setText("")
            phonecl_iv.visibility = View.GONE
        }

        password.onDrawableEndClick {
            password.setText("")
            pwcl_iv.visibility = View.GONE
        }
        confirmpw.onDrawableEndClick {
            confirmpw.setText("")
            confirmcl_iv.visibility = View.GONE
        }

        // Only the two password fields lose long-press, text selection and the copy-paste action
        // menu.
        password.disableCopyPaste()
        confirmpw.disableCopyPaste()
        // The phone clear icon also empties the field on tap; the other clear icons get no click
        // listener here.
        phonecl_iv.setOnClickListener {
            view?.findViewById<ImageView?>(R.id.phone_cleariv)?.visibility = View.GONE
            phoneNo.setText("")
        }

        return v
    }


    /**
     * Without READ_CONTACTS this only asks the activity for the permission and returns, leaving
     * the list unchanged; the activity receives the result under PERMISSIONS_REQUEST_READ_CONTACT.
     */
    private fun getContactList() {
        if (ContextCompat.checkSelfPermission(
                activity.applicationContext,
                Manifest.permission.READ_CONTACTS
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.READ_CONTACTS),
                BaseActivity.PERMISSIONS_REQUEST_READ_CONTACT
            )
        } else {
            // Queries every phone data row sorted by display name, so a contact with several
            // numbers yields one entry per number.
            phoneContactList = ArrayList()
            val cr = activity.contentResolver
            val cur = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                null, null, "display_name ASC"
            )
            // A null cursor leaves the new list empty; otherwise each row's name, number and photo
            // URI become one PhoneContactVO, and the cursor is closed after the loop.
            if (cur != null) {
                while (cur.moveToNext()) { //loop through cursor.
                    val name =
                        cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                    val phoneNumber = cur.getString(
                        cur.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER))
                    val image = cur.getString(cur.getColumnIndex((ContactsContract.CommonDataKinds.Phone.PHOTO_URI)))
                    val phoneContactVO = PhoneContactVO(name, phoneNumber, image)
                    phoneContactList.add(phoneContactVO)
                }
                cur.close()
            }
        }
    }

    /**
     * Fills the phone field from the tapped contact; the companion phone value is not touched
     * here, because checkValidation reads the field again.
     */
    override fun onTapContact(item: PhoneContactVO) {
        view?.findViewById<TextInputEditText?>(R.id.phone_edt)?.setText(item.phoneNumber.toString())
    }

    // Runs the action when a touch is released over the end drawable area
    fun EditText.onDrawableEndClick(action: () -> Unit) {
        // Returns true only for an ACTION_UP inside the end zone; every other event returns false
        // and is handled by the EditText itself.
        setOnTouchListener { v, event ->
            var hasConsumed = false
            if (event.action == MotionEvent.ACTION_UP) {
                v as EditText
                // In right-to-left layouts the end edge is x = 0, so the zone is x at most
                // compoundPaddingEnd; with compoundPaddingEnd = 96, a release at x of 96 or less
                // fires the action.
                val end = if (v.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    0
                } else {
                    v.width
                }
                // The action fires only when the release point is within compoundPaddingEnd of the
                // end edge. For example, with width = 1000 and compoundPaddingEnd = 96,
                // x of 904 or more triggers it.
                if (if (v.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) event.x <= end + v.compoundPaddingEnd else event.x >= end - v.compoundPaddingEnd) {
                    action()
                    hasConsumed = true
                }
            }
            hasConsumed
        }
    }

    /**
     * Long-click and selection are turned off, and the selection action mode callback refuses to
     * start by returning false from onCreateActionMode, so no copy, cut or paste menu appears.
     */
    fun EditText.disableCopyPaste() {
        isLongClickable = false
        setTextIsSelectable(false)
        customSelectionActionModeCallback = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean = false
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu): Boolean = false
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean = false
            override fun onDestroyActionMode(mode: ActionMode?) {}
        }
    }

    /**
     * The sign-in link is wired here, after onCreateView has assigned signIn; tapping it sends the
     * activity back to its login view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        signIn.setOnClickListener {
            activity.loginView()
        }
    }
    /**
     * other methods
     */
    private fun inputRegisterData() {
        val loginId: String = loginId.text.toString()
        val loginname: String = name.text.toString()
        val phone: String = phoneNo.text.toString()
        val pw: String = password.text.toString()
        val confirmPw: String = confirmpw.text.toString()
        val pinCode: String = pinCode.text.toString()

        RegisterRequest(
            loginname, loginId, phone, pw, confirmPw,
            pinCode, "", "", "",
            "", regionID, Constants.DEVICE_TYPE_CONSTATNT
        )

    }

    /**
     * Reads every field at tap time and builds two requests from the same values: the validation
     * request sent now and registerData, which is kept for the OTP step. regionID and the three
     * NRC IDs come from the fields that the spinner listeners set.
     */
    private fun checkValidation() {
        // Stores the phone in the companion field, which displaySuccessSignUpValidation reads when
        // it opens the OTP screen.
        phone = phoneNo.text.toString()
        val loginId = loginId.text.toString()
        val name: String = name.text.toString()
        val phone: String = phoneNo.text.toString()
        val pw: String = password.text.toString()
        val confirmPw: String = confirmpw.text.toString()
        val pinCode: String = pinCode.text.toString()


        val checkSignUpValidationRequest = CheckSignUpValidationRequest(
            name, loginId, phone, pw, confirmPw,
            pinCode, "", "", "", "",
            regionID, Constants.DEVICE_TYPE_CONSTATNT
            , selectedRegionID, selectedTownshipID, selectedTypeID, nrcNumber.text.toString()
        )
        registerData = RegisterRequest(
            name, loginId, phone, pw, confirmPw,
            pinCode, "", "", "",
            "", regionID, Constants.DEVICE_TYPE_CONSTATNT,
            selectedRegionID, selectedTownshipID, selectedTypeID, nrcNumber.text.toString()
        )
        // The answer comes back through displaySuccessSignUpValidation or
        // displayFailureSignUpValidation.
        regViewModel.checkSingUpValidationSuccess(checkSignUpValidationRequest)

    }

    /**
     * Implement Methods
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a LogInSignUpActivity; any other host makes this cast throw.
        activity = context as LogInSignUpActivity
    }

    /**
     * On success the form is cleared, a long toast shows the server message after a fixed prefix,
     * and the activity switches to its login view.
     */
    override fun displaySuccessRegisterMsg(message: String) {
        clearAllField()
        Toast.makeText(
            activity.applicationContext,
            "Registration..." + message, Toast.LENGTH_LONG
        ).show()
        activity.loginView()
    }

    /**
     * Only the name, phone and both password fields are emptied; the login ID, PIN and NRC number
     * keep their text.
     */
    private fun clearAllField() {
        name.setText("")
        phoneNo.setText("")
        password.setText("")
        confirmpw.setText("")

    }

    override fun displayFailureRegisterMsg(message: String, code: Int) {
        // Code 500 shows the app's no-connection string instead of the server message; every other
        // code shows the message itself.
        if (code == 500) {
            showErrorDialog(getString(R.string.str_no_connection))
        } else {
            showErrorDialog(message)
        }
    }

    /**
     * Gives the view models the application context rather than the activity.
     */
    override fun getMyContext(): Context {
        return activity.applicationContext
    }

    /**
     * Requires otp_auth_data.token and expire_mins to be non-null, since the !! operator throws
     * otherwise. The OTP screen receives the stored phone, the token, registerData, a true flag
     * and the expiry minutes.
     */
    override fun displaySuccessSignUpValidation(message: String, data: OTPStatusVO) {
        view?.findViewById<View?>(R.id.vpLoading)?.visibility = View.GONE
        // Sign-up passes an empty login request, together with isLogin = false, to the shared OTP
        // screen.
        val userLoginRequest = UserLoginRequest("", "", "", Constants.DEVICE_TYPE_CONSTATNT)
        activity.otpView(phone, data.otp_auth_data.token!!, registerData, true,
            isLogin = false, loginData = userLoginRequest,data.otp_auth_data.expire_mins!!)
    }

    /**
     * Hides the overlay shown by the sign-up button and shows the server message, whatever the
     * code.
     */
    override fun displayFailureSignUpValidation(message: String, code: Int) {
        view?.findViewById<View?>(R.id.vpLoading)?.visibility = View.GONE
        showErrorDialog( message)
    }

    override fun showForceUpdate(errorVO: ErrorVO, code: Int) {
    }

    override fun mInvalidSession(message: String, code: Int) {
    }
    /**
     * A new dialog is created and shown only when the current one is not attached, so a second
     * error arriving while one is visible is dropped. Any exception while creating or showing it
     * is swallowed and no dialog appears.
     */
    private fun showErrorDialog(message: String) {
        try {
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(
                    getString(R.string.str_warning), message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        } catch (e: Exception) {
        }
    }

    override fun showSuccessSetPinCode(response: BaseResponse) {

    }

    override fun showFailSetPinCode(message: String, code: Int) {

    }
    /**
     * Rebuilds the state list with a placeholder entry of ID -1 at position 0, ahead of the
     * server's states, then sets a new adapter. response.data and its states must be non-null, as
     * the !! operator throws otherwise.
     */
    override fun displayStateList(response: StateListResponse) {
        mStateList.clear()
        mStateList.add(StateVO(-1,"Select State", ""))
        mStateList.addAll(response.data!!.states!!)
        stateSpinnerAdapter = StateSpinnerAdapter(activity , mStateList)
        spinnerState.adapter = stateSpinnerAdapter
    }

    override fun displayTownshipList(response: TownshipListResponse) {

    }

    override fun displayCityList(response: CityListResponse) {
    }

    override fun displaySuccessProfile(message: String, profileData: ProfileVO) {

    }

    override fun displayFailProfile(message: String, code: Int) {

    }

    /**
     * Asks the profile view model for states with 0 and an empty string; the result arrives in
     * displayStateList.
     */
    private fun loadStateList() {

        profileViewModel.getStateList(0, "")

    }

    /**
     * Both lists are cleared first, then each section present in the response is copied and gets a
     * new adapter; a section missing from the response leaves its list empty and no new adapter is
     * set.
     */
    override fun showSuccessNRCRegion(response: NRCRegionResponse) {
        mTypeList.clear()
        mRegionList.clear()
        if (response.data != null) {
            if (null != response.data?.nrcRegionsRef) {
                val size = response.data?.nrcRegionsRef?.size ?: 0
                for (i in 0 until size) {
                    mRegionList.add(response.data?.nrcRegionsRef!![i])
                    // The first region becomes the default selection and its townships are
                    // requested at once, so the township spinner fills before any pick; setting
                    // the adapter below can also fire the region listener, which requests the same
                    // townships again.
                    if (i == 0) {
                        selectedRegionID = response.data?.nrcRegionsRef?.get(0)?.id!!
                        val nrcByTownshipRequest = NRCTownshipByRegionRequest()
                        nrcByTownshipRequest.region_id = selectedRegionID
                        nrcViewModel.getNrcByTownship(0, "", nrcByTownshipRequest)

                    }
                }
                mNrcRegionSpinnerAdapter =
                    NrcRegionSpinnerAdapter(
                        activity,
                        mRegionList
                    )
                spinnerNrcRegion.adapter = mNrcRegionSpinnerAdapter
            }
            if (response.data?.nrcStatus != null) {
                val size = response.data?.nrcStatus?.size ?: 0
                for (i in 0 until size) {
                    mTypeList.add(response.data?.nrcStatus!![i])
                    // The first status code becomes the default type ID until the type listener
                    // reports a pick.
                    if (i == 0) {
                        selectedTypeID = response.data?.nrcStatus?.get(0)?.code!!

                    }

                }
                mNrcTypeSpinnerAdapter =
                    NrcTypeSpinnerAdapter(
                        activity,
                        mTypeList
                    )
                spinnerNrcType.adapter = mNrcTypeSpinnerAdapter
            }

        }
    }


    /**
     * Region failures only show the server message, without the 500 check that registration
     * failures get.
     */
    override fun showFailNRCRegion(message: String, code: Int) {
        showErrorDialog(message)
    }

    /**
     * Replaces the township list and sets a new adapter each time a region's townships arrive;
     * selectedTownshipID changes only when the township listener fires.
     */
    override fun showSuccessNRCTownship(response: NRCTownshipResponse) {
        mNRCTownshipRefVO.clear()
        if (response.data != null) {
            if (null != response.data?.nrcTownshipsRef) {
                val size = response.data?.nrcTownshipsRef?.size ?: 0
                for (i in 0 until  size) {
                    mNRCTownshipRefVO.add(response.data?.nrcTownshipsRef!![i])

                }
                mNrcTownshipSpinnerAdapter =
                        NrcTownshipSpinnerAdapter(
                                activity,
                                mNRCTownshipRefVO
                        )
                spinnerNrcTownship.adapter = mNrcTownshipSpinnerAdapter
            }

        }
    }

    /**
     * Township failures only show the server message, again without a 500 check.
     */
    override fun showFailNRCTownship(message: String, code: Int) {
        showErrorDialog(message)
    }

    companion object {
        /**
         * Shared by every instance of this fragment; checkValidation writes it and
         * displaySuccessSignUpValidation reads it.
         */
        var phone: String = ""

        @JvmStatic
        fun newInstance(): SignUpFragment {
            return SignUpFragment()
        }
    }

}
