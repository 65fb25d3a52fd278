/*
 * Shows the signed-in agent's profile and lets the agent edit and save it, acting as the view for
 * a ProfileViewModel and an NRCPinCodeViewModel whose callbacks fill the screen. On creation it
 * asks for the profile. When the profile arrives it is kept in updateProfileVO, the fields are
 * filled and the printer and state lists are requested. Each list selects the agent's entry as it
 * loads, a state selection then requests cities and a city selection requests townships. The save
 * button doubles as an edit toggle, and saving builds a ProfileEditVO from the fields, the spinner
 * selections, a Base64 photo and the coordinates in reqLat/reqLng, while a loading state disables
 * the buttons between each request and its callback.
 */
package es.welrera.ui.profile

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout

import es.welrera.R
import es.welrera.activities.ProfileActivity
import es.welrera.adapter.CitySpinnerAdapter
import es.welrera.adapter.NrcRegionSpinnerAdapter
import es.welrera.adapter.NrcTownshipSpinnerAdapter
import es.welrera.adapter.NrcTypeSpinnerAdapter
import es.welrera.adapter.PrinterTypeSpinnerAdapter
import es.welrera.adapter.StateSpinnerAdapter
import es.welrera.adapter.TownshipSpinnerAdapter
import es.welrera.data.vos.CityVO
import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.NRCRegionsRefVO
import es.welrera.data.vos.NRCStatusVO
import es.welrera.data.vos.NRCTownshipRefVO
import es.welrera.data.vos.PrinterListVO
import es.welrera.data.vos.PrinterVO
import es.welrera.data.vos.ProfileEditVO
import es.welrera.data.vos.ProfileVO
import es.welrera.data.vos.StateVO
import es.welrera.data.vos.TownshipVO
import es.welrera.data.vos.UserAgentDataVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.NRCPinCodeView
import es.welrera.mvp.views.ProfileEditView
import es.welrera.mvp.views.ProfileView
import es.welrera.network.requests.AgentProfileRequest
import es.welrera.network.requests.AreaCodeCheckRequest
import es.welrera.network.requests.CityIdRequest
import es.welrera.network.requests.NRCTownshipByRegionRequest
import es.welrera.network.requests.StateIdRequest
import es.welrera.network.responses.AreaCdoeCheckResponse
import es.welrera.network.responses.BaseResponse
import es.welrera.network.responses.CityListResponse
import es.welrera.network.responses.NRCRegionResponse
import es.welrera.network.responses.NRCTownshipResponse
import es.welrera.network.responses.StateListResponse
import es.welrera.network.responses.TownshipListResponse
import es.welrera.util.Constants
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.NRCPinCodeViewModel
import es.welrera.viewmodel.ProfileViewModel

import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * Implements four callback interfaces so both view models and the map call back into this same
 * instance; mActivity must be a ProfileActivity because onAttach casts to it.
 */
class ProfileEditFragment : Fragment(), ProfileView, ProfileEditView, OnMapReadyCallback, NRCPinCodeView {

    lateinit var printerSpinner: Spinner
    lateinit var stateSpinner: Spinner
    lateinit var citySpinner: Spinner
    lateinit var townshipSpinner: Spinner

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a gallery
     * pick (1) from a camera capture (2).
     */
    private val gallery = 1
    private val camera = 2

    /**
     * Base64 JPEG of the last picked or captured photo; it stays empty until one is chosen and is
     * sent with every save.
     */
    private var profileBitmapByteArray = ""
    /**
     * Copy of the profile's isPinCodeEnabled flag, read when edit mode decides whether the pin
     * code field unlocks; it is true until a profile arrives.
     */
    private var isPinCodeEnable = true
    /**
     * Starts as an empty list so the printer match loop in displaySuccessProfile runs zero times
     * when the profile arrives before the printers.
     */
    var mPrinters: PrinterListVO? = PrinterListVO(ArrayList())

    lateinit var shopName: EditText
    lateinit var pinCode: EditText
    lateinit var phone: EditText
    lateinit var name: EditText
    lateinit var editorsavebtn: Button
    lateinit var cancelbtn: Button
    lateinit var mButtonMapUpdate: Button
    lateinit var cameraButton: FloatingActionButton
    lateinit var galleryButton: FloatingActionButton

    lateinit var mActivity: ProfileActivity
    lateinit var email: EditText
    lateinit var pState: EditText
    lateinit var pCity: EditText
    lateinit var pTownship: EditText
    lateinit var pAddress: EditText
    lateinit var profileImg: ImageView

    /* Nrc Sections */
    lateinit var spinnerNrcRegion: Spinner
    lateinit var spinnerNrcTownship: Spinner
    lateinit var spinnerNrcType: Spinner
    lateinit var llNrcRegion: LinearLayout
    lateinit var llNrcTownship: LinearLayout
    lateinit var llNrcType: LinearLayout
    lateinit var llNrcSlash: TextView
    lateinit var llNrcLbl: TextView
    lateinit var etLoginId: EditText
    lateinit var etNrcNumber: EditText
    lateinit var nrcNumber: EditText
    lateinit var nrcInput: TextInputLayout
    lateinit var llLoading: ProgressBar

    /**
     * Set to the id or code of the first NRC region and type when those lists arrive.
     */
    private var selectedRegionID: Long = 0
    private var selectedTownshipID: Long = 0
    private var selectedTypeID: Long = 0

    /* Nrc Sections */

    private var pMap: GoogleMap? = null
    /**
     * Agent's stored position, copied from userAgentVO in onCreateView and used by onMapReady for
     * the marker and the first camera move.
     */
    private var lat = 0.0
    private var lng = 0.0
    /**
     * Coordinates sent with a save; they stay 0.0 unless onMapUpdateClick reads the device
     * location from the map.
     */
    private var reqLat = 0.0
    private var reqLng: kotlin.Double = 0.0
    /**
     * Only consulted by moveCamera when the latitude is 0.0, to pick the zoom of the first such
     * move.
     */
    private var isFirstLocationMove = true

    private var profileVO: ProfileVO? = null
    /**
     * Profile from the last successful load. While it is null the save click returns early and the
     * list loads select nothing.
     */
    private var updateProfileVO: ProfileVO? = null
    private var profileViewModel: ProfileViewModel? = null

    companion object {

        /**
         * Builds the fragment without an arguments bundle; everything it shows comes from stored
         * preferences and network calls.
         */
        fun newInstance(): ProfileEditFragment {

            val fragment =
                ProfileEditFragment()
            return fragment
        }
    }

    /**
     * Created anew by each list callback; the selection listeners read items through them, so a
     * state or city selection only works once that list has loaded.
     */
    lateinit var citySpinnerAdapter: CitySpinnerAdapter
    lateinit var townshipSpinnerAdapter: TownshipSpinnerAdapter
    lateinit var printerSpinnerAdapter: PrinterTypeSpinnerAdapter
    lateinit var stateSpinnerAdapter: StateSpinnerAdapter

    private lateinit var mNrcRegionSpinnerAdapter: NrcRegionSpinnerAdapter
    private lateinit var mNrcTypeSpinnerAdapter: NrcTypeSpinnerAdapter
    private lateinit var mNrcTownshipSpinnerAdapter: NrcTownshipSpinnerAdapter

    private lateinit var nrcViewModel: NRCPinCodeViewModel

    /**
     * Starts as a dialog that has not been added, so the first showErrorDialog call replaces it
     * with a new one and shows it.
     */
    var mDialog = AlertInformationDialog("Information", "")
    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult.
     */
    private val MY_CAMERA_REQUEST_CODE = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Uses mActivity throughout, which onAttach has already set because attach precedes view
     * creation in the fragment lifecycle.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.profile_edit_layout, container, false)

        // Requires the stored agent to have both coordinates. They are copied once, so later
        // changes to the stored agent do not move the map.
        lat = userAgentVO!!.latitude!!
        lng = userAgentVO!!.longitude!!

        // Both profile view roles go to this fragment, so profile loads, list loads, area code
        // checks and updates all call back here.
        profileViewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        profileViewModel!!.setViewforProfile(this)
        profileViewModel!!.setViewforEditProfile(this)

        nrcViewModel = ViewModelProvider(this).get(NRCPinCodeViewModel::class.java)
        nrcViewModel.setViewNRCPinCode(this)

        name = rootView.findViewById(R.id.profile_name_edt)
        phone = rootView.findViewById(R.id.profile_phone_edt)
        etLoginId = rootView.findViewById(R.id.profile_loginId_edt)
        etNrcNumber = rootView.findViewById(R.id.profile_nrc_edt)
        nrcInput = rootView.findViewById(R.id.nrc_input)
        shopName = rootView.findViewById(R.id.profile_shopName)
        pinCode = rootView.findViewById(R.id.profile_code_edt)
        email = rootView.findViewById(R.id.profile_email_edt)
        pState = rootView.findViewById(R.id.profile_state)
        pCity = rootView.findViewById(R.id.profile_city)
        pTownship = rootView.findViewById(R.id.profile_township)
        pAddress = rootView.findViewById(R.id.profile_address)
        profileImg = rootView.findViewById(R.id.imgProfile)
        printerSpinner = rootView.findViewById(R.id.spinner_printer_type)
        stateSpinner = rootView.findViewById(R.id.spinner_state)
        citySpinner = rootView.findViewById(R.id.spinner_city)
        townshipSpinner = rootView.findViewById(R.id.spinner_township)

        /*Nrc*/
        spinnerNrcRegion = rootView.findViewById(R.id.spNrcState)
        spinnerNrcTownship = rootView.findViewById(R.id.spNrcTownship)
        spinnerNrcType = rootView.findViewById(R.id.spNrcType)
        nrcNumber = rootView.findViewById(R.id.nrc_number_edt)
        /*Nrc*/

        name.isEnabled = false
        // Read-only fields keep black text while disabled.
        name.setTextColor(ContextCompat.getColor(mActivity, R.color.colorBlack))

        llNrcRegion = rootView.findViewById(R.id.cv_nrc_state_spinner)
        llNrcTownship = rootView.findViewById(R.id.cv_nrc_township_spinner)
        llNrcType = rootView.findViewById(R.id.cv_nrc_type_spinner)
        llNrcSlash = rootView.findViewById(R.id.lblSlash)
        llNrcLbl = rootView.findViewById(R.id.tv_nrc_lbl)
        llLoading = rootView.findViewById(R.id.progress_loading)

        phone.isEnabled = false
        phone.setTextColor(ContextCompat.getColor(mActivity, R.color.colorBlack))

        etLoginId.isEnabled = false
        etLoginId.setTextColor(ContextCompat.getColor(mActivity, R.color.colorBlack))

        etNrcNumber.isEnabled = false
        etNrcNumber.setTextColor(ContextCompat.getColor(mActivity, R.color.colorBlack))
        editorsavebtn = rootView.findViewById(R.id.edit_btn)
        cancelbtn = rootView.findViewById(R.id.cancel_button)
        mButtonMapUpdate = rootView.findViewById(R.id.bt_update_map)
        mButtonMapUpdate.visibility = View.GONE
        cameraButton = rootView.findViewById(R.id.camera_btn)
        galleryButton = rootView.findViewById(R.id.gallery_btn)

        // Wraps and tints the edit icon white, then puts it on the right side of the save/edit
        // button; if the drawable is missing the button gets no icon.
        var drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_edit_black_24dp)
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable)
        }
        if (drawable != null) {
            DrawableCompat.setTint(drawable, ContextCompat.getColor(mActivity, android.R.color.white))
        }
        editorsavebtn.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            drawable,
            null
        )
        // Pressing Next or Enter in the pin code field asks the server for the area that code
        // belongs to; showAreaCodeResponse then fills the state, city and township text.
        pinCode.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || event != null &&
                event.action == KeyEvent.ACTION_DOWN &&
                event.keyCode == KeyEvent.KEYCODE_ENTER
            ) {

                checkCode()
                // Returning false leaves the event unconsumed, so the keyboard's normal Next/Enter
                // handling still runs after the check.
                return@setOnEditorActionListener false
            }
            false
        }

        cancelbtn.setOnClickListener {
            mActivity.onBackPressed()
        }

        mButtonMapUpdate.setOnClickListener {
            onMapUpdateClick()
        }

        nrcSpinnerHide()

        // The profile request is sent last, after all views are bound, because its callbacks write
        // into them.
        onLoadingProfileData()
        return rootView
    }

    /**
     * Shows the single read-only NRC text field and hides the split region, township, type and
     * number inputs; onCreateView calls it so the screen starts in this layout.
     */
    private fun nrcSpinnerHide() {
        llNrcRegion.visibility = View.GONE
        llNrcTownship.visibility = View.GONE
        llNrcType.visibility = View.GONE
        llNrcSlash.visibility = View.GONE
        llNrcLbl.visibility = View.GONE
        nrcNumber.visibility = View.GONE

        etNrcNumber.visibility = View.VISIBLE
        nrcInput.visibility = View.VISIBLE
    }

    /**
     * Opposite of nrcSpinnerHide: shows the split NRC inputs and hides the single NRC field.
     */
    private fun nrcSpinnerShow() {
        llNrcRegion.visibility = View.VISIBLE
        llNrcTownship.visibility = View.VISIBLE
        llNrcType.visibility = View.VISIBLE
        llNrcSlash.visibility = View.VISIBLE
        llNrcLbl.visibility = View.VISIBLE
        nrcNumber.visibility = View.VISIBLE

        etNrcNumber.visibility = View.GONE
        nrcInput.visibility = View.GONE
    }

    /**
     * Locks the three address spinners and the printer spinner; used after a profile loads and
     * after a successful update.
     */
    private fun spinnersDisable() {
        stateSpinner.isEnabled = false
        citySpinner.isEnabled = false
        townshipSpinner.isEnabled = false
        printerSpinner.isEnabled = false
    }

    private fun spinnerEnable() {
        stateSpinner.isEnabled = true
        citySpinner.isEnabled = true
        townshipSpinner.isEnabled = true
        printerSpinner.isEnabled = true
    }

    /**
     * Runs after onCreateView, so every view the click handlers and listeners touch is already
     * bound.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onClicks()
        viewMode()

        // Each state selection, including those made by setSelection in the load callbacks,
        // requests that state's cities; the placeholder at position 0 sends its id of -1.
        stateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                val state = stateSpinnerAdapter.getItem(position)
                profileViewModel?.getCityByState(
                    userAgentVO!!.agentId.toLong(), userAgentVO!!.sessionId,
                    StateIdRequest(state?.id!!)
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        // Each city selection requests its townships, which displayTownshipList then matches
        // against the loaded profile.
        citySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {

                // Position 0 is the "Select City" placeholder with id -1.
                val city = citySpinnerAdapter.getItem(position)
                profileViewModel?.getTownshipListByCity(
                    userAgentVO!!.agentId.toLong(), userAgentVO!!.sessionId,
                    CityIdRequest(city?.id!!)
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    /**
     * Reads the device location from the map's my-location layer into reqLat/reqLng and zooms to
     * it. If the map or a location fix is missing, the exception is caught and the coordinates
     * keep their earlier values.
     */
    private fun onMapUpdateClick() {
        try {

            val myLocation = pMap!!.myLocation

            val myLatLng = LatLng(myLocation.latitude, myLocation.longitude)

            reqLat = myLocation.latitude
            reqLng = myLocation.longitude

            val builder = CameraPosition.Builder()
            builder.zoom(Constants.MAP_ZOOM_IN_SIZE)
            builder.target(myLatLng)
            pMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()))
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Sends the typed pin code with the agent id; no length or format check happens before the
     * request.
     */
    private fun checkCode() {
        val code = pinCode.text.toString()
        val user = userAgentVO!!.agentId
        val enterAreaCodeRequest = AreaCodeCheckRequest(code, user)

        profileViewModel!!.checkEnteredAreaCode(
            userAgentVO!!.agentId.toLong(),
            userAgentVO!!.sessionId, enterAreaCodeRequest
        )
    }

    /**
     * Asks for the agent's profile and enters the loading state; displaySuccessProfile or
     * displayFailProfile ends it.
     */
    private fun onLoadingProfileData() {

        val agentId = userAgentVO!!.agentId
        val agentProfileRequest = AgentProfileRequest(agentId)

        profileViewModel!!.getAgentProfileData(
            userAgentVO!!.agentId.toLong(), userAgentVO!!.sessionId,
            "2.8", 1, agentProfileRequest
        )
        showLoading()
    }

    /**
     * Also drops back to view mode, so the photo buttons disappear and the name locks while any
     * request is pending.
     */
    private fun showLoading() {
        viewMode()
        llLoading.visibility = View.VISIBLE
        editorsavebtn.isEnabled = false
        cancelbtn.isEnabled = false
    }


    /**
     * Only re-enables the buttons; the field and spinner states are set by the callback that calls
     * it.
     */
    private fun hideLoading() {
        llLoading.visibility = View.GONE
        editorsavebtn.isEnabled = true
        cancelbtn.isEnabled = true
    }

    /**
     * The cast throws ClassCastException if the host activity is not a ProfileActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as ProfileActivity
    }

    /**
     * Hides the photo buttons and locks the name; the other fields are left as they are.
     */
    private fun viewMode() {
        cameraButton.visibility = View.GONE
        galleryButton.visibility = View.GONE
        name.isEnabled = false
    }

    /**
     * Enters edit mode. It unlocks the spinners, name, shop name, email and address, and unlocks
     * the pin code only if the profile allows it. Phone, login id and NRC stay read-only.
     */
    private fun profileEditSetupMethod() {
        spinnerEnable()

        name.isEnabled = true
        phone.isEnabled = false
        etLoginId.isEnabled = false
        etNrcNumber.isEnabled = false

        shopName.isEnabled = true
        email.isEnabled = true
        pinCode.isEnabled = isPinCodeEnable
        pAddress.isEnabled = true
        mButtonMapUpdate.visibility = View.GONE

        // Focus goes to the name with the cursor after its last character, and the soft keyboard
        // is forced open.
        name.requestFocus()
        name.text?.length?.let { name.setSelection(it) }

        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)

        cameraButton.visibility = View.VISIBLE
        galleryButton.visibility = View.VISIBLE
        cancelbtn.visibility = View.VISIBLE
        // Changing the label to Save is what makes the next click on this button submit instead of
        // re-entering edit mode.
        editorsavebtn.text = getString(R.string.str_save)
        editorsavebtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_done_black_24dp, 0)
    }

    /**
     * Wires the save/edit, camera and gallery buttons; called once from onActivityCreated.
     */
    private fun onClicks() {
        editorsavebtn.setOnClickListener {

            // The mode is read from the button's own label. While it equals R.string.str_edit a
            // click enters edit mode, and any other label submits.
            if (editorsavebtn.text == getString(R.string.str_edit)) {
                profileEditSetupMethod()
            } else {
                // No save happens before a profile has loaded, because the fallbacks and NRC
                // values below come from it.
                if (updateProfileVO == null) return@setOnClickListener
                // Agent id and session for the request come from a fresh read of the stored agent,
                // which displaySuccessProfile updates.
                val userAgentVO1 = PreferenceUtils.getAgentUser()
                val agentId = userAgentVO1!!.agentId
                // A printer or state spinner with no selected item falls back to the loaded
                // profile's value, and city and township fall back to 0. A placeholder still
                // counts as selected, so with Select City showing the request carries -1. The NRC
                // values are copied from the loaded profile, not from the NRC spinners.
                val profileEditVO =
                    ProfileEditVO(
                        agentId,
                        name.text.toString(),
                        phone.text.toString(),
                        shopName.text.toString(),
                        pinCode.text.toString(),
                        email.text.toString(),
                        (printerSpinner.selectedItem as? PrinterVO)?.code ?: updateProfileVO!!.printerType,
                        profileBitmapByteArray,
                        pAddress.text.toString(),
                        0,
                        reqLat,
                        reqLng,
                        (stateSpinner.selectedItem as? StateVO)?.id ?: updateProfileVO!!.stateId!!.toLong(),
                        (citySpinner.selectedItem as? CityVO)?.id ?: 0,
                        (townshipSpinner.selectedItem as? TownshipVO)?.id ?: 0,
                        updateProfileVO!!.nrcRefRegionId,
                        updateProfileVO!!.nrcRefTownshipId,
                        updateProfileVO!!.nrcRefStatusCode,
                        updateProfileVO!!.nrcRefNumber,
                    )
                profileViewModel!!.getUpdatedProfileData(
                    userAgentVO1?.agentId!!.toLong(),
                    userAgentVO1.sessionId, profileEditVO
                )

                // Loading also returns to view mode; displayFailUpdateProfile re-enables the name
                // and photo buttons if the save fails.
                showLoading()
            }
        }

        // Without camera permission the permission is requested first, and the capture starts from
        // onRequestPermissionsResult once it is granted.
        cameraButton.setOnClickListener {
            if (ContextCompat.checkSelfPermission(
                    mActivity,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    MY_CAMERA_REQUEST_CODE
                )
            } else {
                takePhotoFromCamera()
            }
        }

        galleryButton.setOnClickListener {
            choosePhotoFromGallery()
        }
    }

    //from camera
    private fun takePhotoFromCamera() {
        // Without an output file the camera app returns only a small thumbnail in the result's
        // data extra, which onActivityResult reads.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, camera)
    }

    //from gallery
    private fun choosePhotoFromGallery() {
        // The picked image comes back as a content URI in the result intent.
        startActivityForResult(
            Intent(
                Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            ),
            gallery
        )
    }

    /**
     * Replaces the printer adapter and selects the printer whose code equals the loaded profile's
     * printer type. With no profile loaded nothing matches, and with duplicate codes the last
     * match wins.
     */
    override fun showPrinterList(printers: PrinterListVO) {
        mPrinters = printers
        printerSpinnerAdapter = PrinterTypeSpinnerAdapter(mActivity, printers.printerList)
        printerSpinner.adapter = printerSpinnerAdapter
        for (i in 0 until printers.printerList.size) {
            if (printers.printerList[i].code != null && printers.printerList[i].code == updateProfileVO?.printerType) {
                printerSpinner.setSelection(i)
            }
        }
    }

    /**
     * Applies a loaded profile: the fields are filled, the profile is kept for later matching and
     * saving, the follow-up lists are requested and the stored agent is refreshed.
     */
    override fun displaySuccessProfile(message: String, profileData: ProfileVO) {
        hideLoading()
        viewMode()

        updateProfileVO = profileData
        name.setText(profileData.name)
        phone.setText(profileData.phoneNo)
        etLoginId.setText(profileData.loginId)
        etNrcNumber.setText(profileData.nrcNumber)
        phone.isEnabled = false
        email.setText(profileData.email)
        shopName.setText(profileData.shopName)
        pinCode.isEnabled = profileData.isPinCodeEnabled
        isPinCodeEnable = profileData.isPinCodeEnabled
        pinCode.setText(profileData.pinCode)
        pState.setText(profileData.state)
        pCity.setText(profileData.city)
        pTownship.setText(profileData.township)
        pAddress.setText(profileData.address)
        // The printer type is first used directly as a position, and the loop then moves the
        // selection to the entry whose code equals it. For example, type 3 with codes [1, 3] ends
        // on index 1.
        printerSpinner.setSelection(profileData.printerType)
        for (i in 0 until mPrinters!!.printerList.size) {
            if (mPrinters!!.printerList[i].code != null && mPrinters!!.printerList[i].code == profileData.printerType) {
                printerSpinner.setSelection(i)
            }
        }

        // These selections only take effect for lists that were already filled when the profile
        // arrived. A list that loads later matches updateProfileVO in its own display method.
        for (i in 0 until mStateList.size) {
            if (mStateList[i].id!!.toInt() == profileData.stateId) {
                stateSpinner.setSelection(i)
            }
        }
        for (i in 0 until mRegionList.size) {
            if (mRegionList[i].id!!.toInt() == profileData.nrcRefRegionId) {
                spinnerNrcRegion.setSelection(i)
            }
        }
        for (i in 0 until mNRCTownshipRefVO.size) {
            if (mNRCTownshipRefVO[i].id!!.toInt() == profileData.nrcRefTownshipId) {
                spinnerNrcTownship.setSelection(i)
            }
        }
        for (i in 0 until mTypeList.size) {
            // NRC type entries are matched by their code, not by an id.
            if (mTypeList[i].code.toInt() == profileData.nrcRefStatusCode) {
                spinnerNrcType.setSelection(i)
            }
        }
        nrcNumber.setText(profileData.nrcRefNumber)
        // The spinners lock again after a reload, so the fresh lists arrive in view mode until
        // Edit is pressed.
        spinnersDisable()
        // Asked for once the profile is here, so each list selects the agent's own entry as it
        // arrives (the state's selection then asks for its cities).
        loadPrinterList()
        loadStateList()
        // Copies the loaded profile onto the stored agent, whose session later requests use; the
        // local userAgentVO shadows the property, which keeps its construction-time value. If no
        // agent is stored, the !! throws NullPointerException, the catch absorbs it, and both the
        // stored agent and the profile image are skipped.
        try {

            /* Save User Agent Info */
            val userAgentVO = PreferenceUtils.getAgentUser()
            userAgentVO!!.name = profileData.name

            userAgentVO!!.agentId = profileData.agentId

            userAgentVO.phoneNo = profileData.phoneNo

            userAgentVO.shopName = profileData.shopName

            userAgentVO.pinCode = profileData.pinCode

            userAgentVO.remainingBalance = profileData.remainingBalance

            userAgentVO.profileImage = profileData.profileImage

            userAgentVO.remainingBalanceDesc = profileData.remainingBalanceDesc

            userAgentVO.sessionId = profileData.sessionId

            userAgentVO.status = profileData.status

            userAgentVO.isOldAccountFirstTimeLogin = profileData.isOldAccountFirstTimeLogin

            PreferenceUtils.setAgentUser(userAgentVO)

            // Glide shows the default profile icon while the image loads and when it cannot be
            // loaded.
            Glide.with(mActivity)
                .load(profileData.profileImage)
                .placeholder(R.drawable.ic_profile)
                .error(R.drawable.ic_profile)
                .into(profileImg)

        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Centres on the stored agent location and marks it. The my-location layer is enabled only
     * when fine or coarse location is already granted, and no permission is requested here.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        pMap = googleMap
        val latLng = LatLng(lat, lng)
        moveCamera(latLng)

        val markerOptions = MarkerOptions().position(latLng)
            .title("Your Address")
            .snippet("snippet...")

        pMap!!.addMarker(markerOptions)

        if (ActivityCompat.checkSelfPermission(
                mActivity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        pMap!!.isMyLocationEnabled = true
    }

    /**
     * With a non-zero latitude the camera zooms to 19. At latitude 0.0 the first move zooms to
     * Constants.MAP_ZOOM_IN_SIZE and clears isFirstLocationMove, and later ones zoom to 19. Each
     * animation lasts 100 ms.
     */
    private fun moveCamera(latLng: LatLng) {
        if (latLng.latitude != 0.0) {
            pMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 19f), 100, null)
        } else {
            if (isFirstLocationMove) {
                isFirstLocationMove = false
                pMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, Constants.MAP_ZOOM_IN_SIZE), 100, null)
            } else {
                pMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 19f), 100, null)
            }
        }
    }

    /**
     * Shows the area of the entered pin code in the state, city and township text fields and
     * leaves the spinners unchanged; it requires response.data to be non-null.
     */
    override fun showAreaCodeResponse(response: AreaCdoeCheckResponse) {
        pState.setText(response.data!!.state)
        pCity.setText(response.data!!.city)
        pTownship.setText(response.data!!.township)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the camera request is handled here; a grant starts the capture straight away.
        if (requestCode == MY_CAMERA_REQUEST_CODE) {
            // an interrupted permission request delivers empty results
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhotoFromCamera()
            } else {
                Toast.makeText(mActivity, "camera permission denied", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Both branches store the photo as Base64 in profileBitmapByteArray and show it circle-cropped
     * in profileImg. An IOException while reading a gallery image leaves the earlier photo in
     * place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == gallery) {
            if (data != null) {
                val contentURI = data.data
                try {
                    val bitmap = MediaStore.Images.Media.getBitmap(mActivity.contentResolver, contentURI)
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream)
                    // The stored string comes from getStringImage, which encodes at quality 100.
                    profileBitmapByteArray = getStringImage(bitmap)
                    Glide.with(mActivity.applicationContext)
                        .load(bitmap) // or URI/path
                        .apply(RequestOptions.circleCropTransform())
                        .error(R.drawable.ic_profile)
                        .into(profileImg)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == camera && data != null && data.hasExtra("data")) {
            val thumbnail = data.extras!!["data"] as Bitmap?
            val byteArrayOutputStream = ByteArrayOutputStream()
            thumbnail!!.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream)
            profileBitmapByteArray = getStringImage(thumbnail)
            try {
                Glide.with(mActivity.applicationContext)
                    .load(thumbnail) // or URI/path
                    .apply(RequestOptions.circleCropTransform())
                    .error(R.drawable.ic_profile)
                    .into(profileImg)

            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Re-encodes the bitmap as full-quality JPEG and returns it Base64-encoded; Base64.DEFAULT
     * inserts line breaks into the string.
     */
    private fun getStringImage(bmp: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val imageBytes = baos.toByteArray()
        return Base64.encodeToString(imageBytes, Base64.DEFAULT)
    }

    /**
     * Ends loading and shows the message, replacing it with the no-connection text when the code
     * is 500.
     */
    override fun displayFailProfile(message: String, code: Int) {
        hideLoading()
        var message = message
        if (code == 500) {
            message = getString(R.string.str_no_connection)
        }
        showErrorDialog(message)
    }

    /**
     * Returns the screen to view mode after a save: cancel is hidden, the inputs and spinners
     * lock, and the button label becomes Edit again.
     */
    override fun displaySuccessUpdateProfile(message: String) {
        hideLoading()
        cancelbtn.visibility = View.GONE
        spinnersDisable()
        shopName.isEnabled = false
        email.isEnabled = false
        pinCode.isEnabled = false
        pAddress.isEnabled = false
        // The edit check in onClicks compares this label against R.string.str_edit.
        editorsavebtn.text = "Edit"
        editorsavebtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_24, 0)
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /**
     * Keeps edit mode after a failed save. The label stays Save, and the name and photo buttons
     * that showLoading locked are restored so the agent can retry.
     */
    override fun displayFailUpdateProfile(message: String, code: Int) {
        cameraButton.visibility = View.VISIBLE
        galleryButton.visibility = View.VISIBLE
        name.isEnabled = true
        hideLoading()
        showErrorDialog(message)
    }

    override fun mInvalidSession(message: String, code: Int) {
        Constants.switchInvalidSession(mActivity, message)
    }

    /**
     * Returns the application context rather than the activity.
     */
    override fun getMyContext(): Context {
        return mActivity.applicationContext
    }

    /**
     * Shows at most one dialog at a time, so while the previous one is still added a new message
     * is dropped. The dialog is not cancelable, and any exception from showing it is ignored.
     */
    private fun showErrorDialog(message: String) {
        try {
            if (!mDialog.isAdded) {
                val title = getString(R.string.str_warning)
                mDialog = AlertInformationDialog(title, message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        } catch (e: Exception) {
            //nothing to do...
        }
    }

    /**
     * Rebuilds the state list with a Select State placeholder of id -1 at index 0 and selects the
     * profile's state. For example, states with ids 5 and 7 and a profile stateId of 7 give [-1,
     * 5, 7] and select index 2. With no profile yet, the placeholder stays selected.
     */
    override fun displayStateList(response: StateListResponse) {
        mStateList.clear()
        mStateList.add(StateVO(-1, "Select State", ""))
        for (mState in response.data!!.states) {
            mStateList.add(mState)
        }
        stateSpinnerAdapter = StateSpinnerAdapter(mActivity, mStateList)
        stateSpinner.adapter = stateSpinnerAdapter
        for (i in 0 until mStateList.size) {
            if (mStateList[i].id.toInt() == updateProfileVO?.stateId) {
                stateSpinner.setSelection(i)
            }
        }
    }

    /**
     * Follows the same pattern for cities: placeholder at index 0, and the profile's cityId is
     * selected only when a profile is loaded.
     */
    override fun displayCityList(response: CityListResponse) {
        mCityList.clear()
        mCityList.add(CityVO(-1, "Select City", ""))
        for (mCity in response.data!!.cities) {
            mCityList.add(mCity)
        }
        citySpinnerAdapter = CitySpinnerAdapter(mActivity, mCityList)
        citySpinner.adapter = citySpinnerAdapter
        for (i in mCityList.indices) {
            var isCityMatch = false
            if (updateProfileVO != null) {
                if (mCityList[i].id.toInt() == updateProfileVO?.cityId) {
                    isCityMatch = true
                }
            }
            if (isCityMatch) {
                citySpinner.setSelection(i)
            }
        }
    }

    /**
     * Follows the same pattern for townships, matched against the profile's townshipId.
     */
    override fun displayTownshipList(response: TownshipListResponse) {
        mTownshipList.clear()
        mTownshipList.add(TownshipVO(-1, "Select Township", ""))
        for (mStaff in response.data!!.townships) {
            mTownshipList.add(mStaff)
        }
        townshipSpinnerAdapter = TownshipSpinnerAdapter(mActivity, mTownshipList)
        townshipSpinner.adapter = townshipSpinnerAdapter
        for (i in mTownshipList.indices) {
            var isTownshipMatch = false
            if (updateProfileVO != null) {
                if (mTownshipList[i].id.toInt() == updateProfileVO?.townshipId) {
                    isTownshipMatch = true
                }
            }
            if (isTownshipMatch) {
                townshipSpinner.setSelection(i)
            }
        }

    }

    override fun showForceUpdate(errorVO: ErrorVO, code: Int) {

    }

    /* NRC */
    private val mTypeList: MutableList<NRCStatusVO> = java.util.ArrayList()
    /**
     * Filled by the NRC callbacks; displaySuccessProfile matches the profile's NRC ids against
     * whatever these already hold.
     */
    private val mRegionList: MutableList<NRCRegionsRefVO> = java.util.ArrayList()
    private val mNRCTownshipRefVO: MutableList<NRCTownshipRefVO> = java.util.ArrayList()

    override fun showSuccessSetPinCode(response: BaseResponse) {

    }

    /**
     * Results arrive in showPrinterList.
     */
    private fun loadPrinterList() {
        profileViewModel!!.getPrinterList(userAgentVO!!.agentId.toLong(), userAgentVO!!.sessionId)
    }

    /**
     * Results arrive in displayStateList, whose selection then chains to cities and townships.
     */
    private fun loadStateList() {
        profileViewModel!!.getStateList(userAgentVO!!.agentId.toLong(), userAgentVO!!.sessionId)
    }

    /**
     * Read from preferences once when the fragment is constructed; onCreateView and the list loads
     * rely on it being non-null.
     */
    val userAgentVO: UserAgentDataVO? = PreferenceUtils.getAgentUser()
    private val mStateList: MutableList<StateVO> = ArrayList()
    private val mCityList: MutableList<CityVO> = ArrayList()
    private val mTownshipList: MutableList<TownshipVO> = ArrayList()

    override fun showFailSetPinCode(message: String, code: Int) {
    }

    /**
     * Refills regions and types. The first region becomes selectedRegionID and its townships are
     * requested right away, and the first type's code becomes selectedTypeID. An empty region list
     * sends no township request.
     */
    override fun showSuccessNRCRegion(response: NRCRegionResponse) {
        mTypeList.clear()
        mRegionList.clear()
        val items = response.data
        if (items != null) {
            if (items.nrcRegionsRef != null) {
                for (i in items.nrcRegionsRef.indices) {
                    mRegionList.add(items.nrcRegionsRef[i])
                    if (i == 0) {
                        selectedRegionID = items.nrcRegionsRef[0].id
                        val request = NRCTownshipByRegionRequest()
                        request.region_id = selectedRegionID
                        nrcViewModel.getNrcByTownship(
                            0, "", request
                        )
                    }
                }
                mNrcRegionSpinnerAdapter = NrcRegionSpinnerAdapter(
                    mActivity, mRegionList
                )
                spinnerNrcRegion.adapter = mNrcRegionSpinnerAdapter
            }

            if (items.nrcStatus != null) {
                for (i in items.nrcStatus.indices) {
                    mTypeList.add(items.nrcStatus[i])
                    if (i == 0) {
                        selectedTypeID = items.nrcStatus[0].code
                    }
                }
                mNrcTypeSpinnerAdapter = NrcTypeSpinnerAdapter(
                    mActivity, mTypeList
                )
                spinnerNrcType.adapter = mNrcTypeSpinnerAdapter
            }
        }
    }

    override fun showFailNRCRegion(message: String, code: Int) {
        showErrorDialog(message)
    }

    /**
     * Replaces the township list and its adapter; a response without townships only clears the
     * list.
     */
    override fun showSuccessNRCTownship(response: NRCTownshipResponse) {
        mNRCTownshipRefVO.clear()
        val items = response.data
        if (items != null && items.nrcTownshipsRef != null) {
            for (i in items.nrcTownshipsRef.indices) {
                mNRCTownshipRefVO.add(items.nrcTownshipsRef[i])
            }
            mNrcTownshipSpinnerAdapter = NrcTownshipSpinnerAdapter(
                mActivity,
                mNRCTownshipRefVO
            )
            spinnerNrcTownship.adapter = mNrcTownshipSpinnerAdapter
        }
    }

    override fun showFailNRCTownship(message: String, code: Int) {
        showErrorDialog(message)
    }
}
