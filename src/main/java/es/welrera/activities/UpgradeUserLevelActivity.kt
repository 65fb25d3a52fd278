/*
 * Loads the agent's profile, shows any stored KYC photos and address, and lets the user capture
 * replacement photos with the camera and pick a map location before sending everything as one
 * upload request. On start it asks ProfileViewModel for the profile. displaySuccessProfile then
 * fetches each stored image URL through Glide, Base64-encodes it into the matching string field,
 * decides whether editing is allowed, and only then attaches the click handlers. Tapping a photo
 * card sets uploadType and requests camera permission, and the picker result routes the captured
 * image into the slot that uploadType names. Results from the upload and from the profile load
 * come back through the view callbacks, which close the loading dialog and show a toast, an error
 * dialog or a force-update dialog.
 */
package es.welrera.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.centerm.smartpos.aidl.sys.AidlDeviceManager
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.gms.maps.model.LatLng

import es.welrera.R
import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.KYCDataVO
import es.welrera.data.vos.ProfileVO
import es.welrera.data.vos.UserAgentDataVO
import es.welrera.delegates.PermissionDelegate
import es.welrera.dialog.AlertInformationDialog
import es.welrera.dialog.ForceUpdateDialog
import es.welrera.dialog.LoadingDialog
import es.welrera.mvp.views.ProfileView
import es.welrera.mvp.views.UploadKYCView
import es.welrera.network.requests.AgentProfileRequest
import es.welrera.network.requests.UploadKYCRequest
import es.welrera.network.responses.CityListResponse
import es.welrera.network.responses.StateListResponse
import es.welrera.network.responses.SuccessResponse
import es.welrera.network.responses.TownshipListResponse
import es.welrera.util.Constants
import es.welrera.util.PermissionUtils
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.ProfileViewModel
import es.welrera.viewmodel.UploadKYCViewModel

import kotlinx.android.synthetic.main.activity_upgrade_user.*

import java.io.ByteArrayOutputStream
import java.io.InputStream

class UpgradeUserLevelActivity : BaseActivity(), UploadKYCView, ProfileView,PermissionDelegate {
    lateinit var mForceUpdateDialog: ForceUpdateDialog

    /**
     * Companion fields are shared by every instance. newInstance writes them before building the
     * Intent, so the new activity sees whatever the last call set, and displaySuccessProfile later
     * overwrites isKycRequire and kycDataVO.
     */
    companion object {
        /**
         * Read by onClickEvent to decide whether the upgrade button and the photo and map handlers
         * are attached.
         */
        var isKycRequire : Boolean = true
        var kycDataVO : KYCDataVO? = null
        /**
         * When true, inputCheckData does not require an address, and the upload request receives
         * the negated value.
         */
        var initialStatus: Boolean = false

        fun newInstance(mContext: Context, require : Boolean = false, mdata : KYCDataVO? = null, initStatus: Boolean = false): Intent {
            isKycRequire = require
            kycDataVO = mdata
            initialStatus = initStatus

            return Intent(mContext, UpgradeUserLevelActivity::class.java)
        }
    }

    private var mLocation: LatLng? = null
    private var mViewModel: UploadKYCViewModel? = null
    lateinit var profileModel: ProfileViewModel

    /**
     * Slot codes shared with setImageFromLink: 1 front NRC, 2 back NRC, 3 face, 5 front other, 6
     * back other. Any value other than 1, 2, 5 or 6 falls into the face slot through the else
     * branches.
     */
    private var uploadType= 1
    /**
     * Each slot holds a Base64 JPEG, and an empty string means nothing is chosen yet.
     * inputCheckData requires the front NRC, back NRC and face slots, while the two other slots
     * are optional.
     */
    var frontNrcString: String = ""
    var backNrcString: String = ""
    var frontOtherString: String = ""
    var backOtherString: String = ""
    var scanString: String = ""
    private var businessLicenseString: String = ""
    /**
     * Read from preferences when the activity is constructed. loadProfile dereferences it with !!,
     * so an agent must already be stored before this screen opens.
     */
    private var userAgentVO: UserAgentDataVO? = PreferenceUtils.agentUser

    /**
     * Created up front so the isAdded check in showErrorDialog has an instance to test before the
     * first error; each error that is shown replaces it.
     */
    var mDialog = AlertInformationDialog(
        "Information",
        "",
    )
    private val CAMERA = 1234
    var loadingDialog = LoadingDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upgrade_user)
        initLayout()

        // This pull-to-refresh control reloads the whole profile, which re-downloads every stored
        // photo and overwrites any photos captured but not yet uploaded.
        refreshLayout.isRefreshing = false
        refreshLayout.setOnRefreshListener {
            loadProfile()
        }

        // The refresh gesture starts only when scrollView is at its top. canScrollVertically(-1)
        // returns true while content remains above, so the swipe goes to the scroll view instead.
        refreshLayout.setOnChildScrollUpCallback(object : SwipeRefreshLayout.OnChildScrollUpCallback {
            override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean {
                return if (scrollView != null) {
                    val canScroll = scrollView.canScrollVertically(-1)
                    canScroll
                } else false
            }
        })

        loadProfile()

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Shows the loading dialog; whichever profile callback fires (success, failure, invalid
     * session or force update) hides it again.
     */
    private fun loadProfile() {
        showLoading()
        val agentId = userAgentVO!!.agentId
        val request = AgentProfileRequest(agentId)
        profileModel.getAgentProfileData(
            userAgentVO!!.agentId.toLong(),
            userAgentVO!!.sessionId,
            "2.8", 1,
            request
        )
    }

    /**
     * Must run before loadProfile because profileModel is lateinit. Each view model registers this
     * activity as its view, so their results arrive in the callbacks below.
     */
    private fun initLayout() {
        profileModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        profileModel.setViewforProfile(this)
        mViewModel = ViewModelProvider(this).get(UploadKYCViewModel::class.java)
        mViewModel!!.setViewUploadKYC(this)

        btnUpgrade.text = getString(R.string.str_update)
    }

    /**
     * Returns true (editing allowed) when there is no KYC record, when the face, NRC back or NRC
     * front photo is null or empty, or when approvalStatus is 3. Example: a record with all three
     * photos and approvalStatus 1 returns false, so the upgrade button is hidden.
     */
    private fun checkData() : Boolean {
        var mboolean = false
        if (kycDataVO != null ){
            if ((kycDataVO!!.facePhoto).isNullOrEmpty()){
                mboolean = true
            }
            if ((kycDataVO!!.nrcBackPhoto).isNullOrEmpty()){
                mboolean = true
            }

            if ((kycDataVO!!.nrcFrontPhoto).isNullOrEmpty() || kycDataVO!!.approvalStatus == 3){
                mboolean = true
            }
        }

        return if (kycDataVO != null) mboolean else true
    }

    /**
     * Called from displaySuccessProfile after each profile load, and setOnClickListener replaces
     * any earlier listener. Until a load succeeds, no listener is attached, not even the back
     * arrow.
     */
    private fun onClickEvent() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        if (isKycRequire){

            btnUpgrade.visibility = View.VISIBLE
            btnUpgrade.setOnClickListener {
                if (inputCheckData()) {
                    uploadKYCData()
                }
            }

            cvFrontNrc.setOnClickListener {
                uploadType = 1
                onChooseCamera()
            }
            cvBackNrc.setOnClickListener {
                uploadType = 2
                onChooseCamera()
            }

            cvScanFace.setOnClickListener {
                uploadType = 3
                onChooseCamera()
            }

            cvFrontOther.setOnClickListener {
                uploadType = 5
                onChooseCamera()
            }

            cvBackOther.setOnClickListener {
                uploadType = 6
                onChooseCamera()
            }

            // Request code 9001 is matched in onActivityResult, which writes the picked
            // coordinates into etLat and etLong.
            containerMapMarker.setOnClickListener {
                val intent = LocationPickerActivity.newIntent(applicationContext)
                startActivityForResult(intent, 9001)
            }
        }else{
            btnUpgrade.visibility = View.GONE
        }
    }

    /**
     * Runs every check instead of stopping at the first failure, so several toasts can queue. It
     * returns false if any one check fails.
     */
    private fun inputCheckData(): Boolean {
        var mboolean = true

        if (frontNrcString.isEmpty()) {
            showToast("Please select NRC Front Photo!")
            mboolean = false
        }
        if (backNrcString.isEmpty()) {
            showToast("Please select NRC Back Photo!")
            mboolean = false
        }
        if (scanString.isEmpty()) {
            showToast("Please select Face Photo!")
            mboolean = false
        }

        if (!initialStatus && edt_address.text.toString().isEmpty()) {
            showToast("Please fill your address!")
            mboolean = false
        }

        return mboolean
    }

    /**
     * The request constructor takes positional arguments, so their order must match
     * UploadKYCRequest. Latitude and longitude are sent as whatever text the fields hold, which
     * stays empty if neither the profile nor the picker supplied them. The outcome arrives at
     * showUploadKYCSuccess or showUploadKYCFailed.
     */
    private fun uploadKYCData() {
        showLoading()
        val request = UploadKYCRequest(
            frontNrcString,
               backNrcString,
            scanString,
            businessLicenseString,
            !initialStatus,
            edt_address.text.toString(),
            etLat.text.toString(),
            etLong.text.toString(),
            frontOtherString,
            backOtherString
        )
        mViewModel!!.uploadKYC(request)
    }

    // The picker is opened from onSuccessPermission once the camera permission is granted
    private fun onChooseCamera() {
        PermissionUtils.checkPermissionForCamera(
            this,
            this
        )
    }

    private fun setLocalImage(imageView: ImageView, fileUrl: Uri) {
        Glide.with(this)
            .load(fileUrl)
            .error(R.drawable.shwe_bill_logo)
            .into(imageView)
    }

    /**
     * Loads the captured file into the preview asynchronously and shows the error drawable if
     * decoding fails.
     */
    private fun setLocalImageWithBitmap(imageView: ImageView, fileUrl: Uri) {
        Glide.with(this)
            .load(fileUrl)
            .error(R.drawable.shwe_bill_logo)
            .into(imageView)
    }

    /**
     * Registered as a property initializer so registration happens while the activity is being
     * constructed; the Activity Result API requires registration before the activity reaches
     * STARTED.
     */
    private val startForProfileImageResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            val resultCode = result.resultCode
            val data = result.data
            // A null result intent is ignored silently. Only a non-null intent with a non-OK code
            // shows the cancellation toast.
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    val fileUri = data.data!!
                    // uploadType is read when the result arrives, so it reflects the card tapped
                    // last.
                    when (uploadType) {
                        1 -> {
                            setLocalImageWithBitmap(ivFrontNrc, fileUri)
                            ivFrontNrc.visibility = View.VISIBLE
                            // The preview loads asynchronously, but getUrl decodes and encodes the
                            // file synchronously on the main thread.
                            frontNrcString = getUrl(fileUri, applicationContext)
                            lyFrontNrc.visibility = View.GONE
                        }
                        2 -> {
                            setLocalImageWithBitmap(ivBackNrc, fileUri)
                            ivBackNrc.visibility = View.VISIBLE
                            backNrcString = getUrl(fileUri, applicationContext)
                            lyBackNrc.visibility = View.GONE
                        }
                        5 -> {
                            setLocalImageWithBitmap(ivFrontOther, fileUri)
                            ivFrontOther.visibility = View.VISIBLE
                            frontOtherString = getUrl(fileUri, applicationContext)
                            lyFrontOther.visibility = View.GONE
                        }
                        6 -> {
                            setLocalImageWithBitmap(ivBackOther, fileUri)
                            ivBackOther.visibility = View.VISIBLE
                            backOtherString = getUrl(fileUri, applicationContext)
                            lyBackOther.visibility = View.GONE
                        }
                        else -> {
                            setLocalImageWithBitmap(ivScanFace, fileUri)
                            ivScanFace.visibility = View.VISIBLE
                            scanString = getUrl(fileUri, applicationContext)
                            lyScanFace.visibility = View.GONE
                        }
                    }
                } else {
                    showToast("Task Cancelled")
                }
            }
        }

    /**
     * Opens the URI through the content resolver, decodes it to a Bitmap, closes the stream via
     * use, and encodes the result. A null uri or undecodable data leaves selectedImage null, and
     * the !! then throws.
     */
    protected fun getUrl(
        uri: Uri?,
        context: Context
    ): String {
        val imageStream: InputStream? = uri?.let { context.contentResolver.openInputStream(it) }
        val selectedImage = imageStream.use { BitmapFactory.decodeStream(it) }
        return encodeImage(selectedImage!!)
    }

    /**
     * Compresses at JPEG quality 100 into memory and then Base64-encodes the bytes. Base64.DEFAULT
     * wraps lines every 76 characters, and every 3 bytes become 4 characters, so a 300 KB JPEG
     * grows to roughly 400 KB of text.
     */
    protected fun encodeImage(bm: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bm.compress(
            Bitmap.CompressFormat.JPEG,
            100,
            baos
        )
        val b = baos.toByteArray()
        return Base64.encodeToString(
            b,
            Base64.DEFAULT
        )
    }

    /**
     * status picks the slot using the same codes as uploadType. Re-encoding the downloaded bitmap
     * puts stored photos back into the slot strings, so they pass inputCheckData and are sent
     * again on upload. If the load fails, onResourceReady is not called, the slot keeps its
     * previous value and its placeholder layout stays visible.
     */
    private fun setImageFromLink(imageView: ImageView, url: String, status: Int) {
        Glide.with(this)
            .asBitmap()
            .load(url)
            .error(R.drawable.shwe_bill_logo)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                        when (status) {
                            1 -> {
                                frontNrcString = encodeImage(resource)
                                ivFrontNrc.visibility = View.VISIBLE
                                lyFrontNrc.visibility = View.GONE
                            }
                            2 -> {
                                backNrcString = encodeImage(resource)
                                ivBackNrc.visibility = View.VISIBLE
                                lyBackNrc.visibility = View.GONE
                            }
                            5 -> {
                                frontOtherString = encodeImage(resource)
                                ivFrontOther.visibility = View.VISIBLE
                                lyFrontOther.visibility = View.GONE
                            }
                            6 -> {
                                backOtherString = encodeImage(resource)
                                ivBackOther.visibility = View.VISIBLE
                                lyBackOther.visibility = View.GONE
                            }
                            else -> {
                                scanString = encodeImage(resource)
                                ivScanFace.visibility = View.VISIBLE
                                lyScanFace.visibility = View.GONE
                            }
                        }

                    imageView.setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * After the toast, onBackPressed closes the screen.
     */
    override fun showUploadKYCSuccess(response: SuccessResponse) {
        hideLoading()
        Toast.makeText(this, response.message.toString(), Toast.LENGTH_SHORT).show()
        onBackPressed()
    }

    /**
     * Code 500 is shown as the no-connection string; any other code shows the server's message.
     */
    override fun showUploadKYCFailed(message: String, code: Int) {
        hideLoading()
        var msg = message
        if (code == 500) {
            msg = getString(R.string.str_no_connection)
        }
        showErrorDialog(msg)
    }

    override fun displayCityList(response: CityListResponse) {
    }

    override fun displayStateList(response: StateListResponse) {
    }

    override fun displayTownshipList(response: TownshipListResponse) {
    }

    override fun displaySuccessProfile(message: String, profileData: ProfileVO) {
        hideLoading()
        refreshLayout.isRefreshing = false
        // Overwrites the shared companion field, which checkData reads a few lines below.
        kycDataVO = profileData.kycDto

        if (kycDataVO != null) {
            // A null photo field becomes the text "null" through toString, so Glide's load fails
            // and that slot stays empty.
            setImageFromLink(ivFrontNrc, kycDataVO!!.nrcFrontPhoto.toString(), 1)
            setImageFromLink(ivBackNrc, kycDataVO!!.nrcBackPhoto.toString(), 2)
            setImageFromLink(ivScanFace, kycDataVO!!.facePhoto.toString(), 3)
            setImageFromLink(ivFrontOther, kycDataVO!!.additionalFrontImage.toString(), 5)
            setImageFromLink(ivBackOther, kycDataVO!!.additionalBackImage.toString(), 6)
        }

        isKycRequire = profileData.isKycRequired
        // The server's isKycRequired value is replaced at once by checkData, so editability here
        // follows the photos and approvalStatus.
        isKycRequire = checkData()
        // With no KYC data yet these fields stay empty, so the address check in inputCheckData
        // asks for one.
        edt_address.setText(profileData.kycDto?.address ?: "")
        etLat.setText(profileData.kycDto?.latitude ?: "")
        etLong.setText(profileData.kycDto?.longitude ?: "")
        // Handlers are attached only after isKycRequire is settled, so the button visibility
        // matches the loaded profile.
        onClickEvent()
    }

    override fun displayFailProfile(message: String, code: Int) {
        hideLoading()
        refreshLayout.isRefreshing = false
        var msg = message
        if (code == 500) {
            msg = getString(R.string.str_no_connection)
        }
        showErrorDialog(msg)
    }

    override fun mInvalidSession(message: String, code: Int) {
        hideLoading()
        Constants.switchInvalidSession(this, message)
    }

    override fun showForceUpdate(errorVO: ErrorVO, code: Int) {
        hideLoading()
        refreshLayout.isRefreshing = false
        showForceUpdateDialog(errorVO)
    }

    override fun getMyContext(): Context {
        return this
    }

    /**
     * One LoadingDialog instance is reused, and the isAdded checks make show and hide no-ops when
     * the dialog is already in that state.
     */
    private fun showLoading() {
        if (!loadingDialog.isAdded) {
            loadingDialog.show(supportFragmentManager, "Update_loading")
        }
    }

    private fun hideLoading() {
        if (loadingDialog.isAdded) {
            loadingDialog.dismiss()
        }
    }

    /**
     * Each shown error gets a fresh dialog titled with the warning string. Any exception thrown
     * while showing it, such as a fragment commit after state is saved, is swallowed and the
     * message is dropped.
     */
    private fun showErrorDialog(msg: String) {
        try {
            if (!mDialog.isAdded) {
                val err: String = getString(R.string.str_warning)
                mDialog = AlertInformationDialog(err, msg)
                mDialog!!.show(supportFragmentManager, "Dialog")
                mDialog!!.setCancelable(false)
            }
        } catch (e: java.lang.Exception) {
        }
    }

    private fun showForceUpdateDialog(errorVO: ErrorVO) {
        // Initializes the lateinit field on the first call so isAdded can be read. When the dialog
        // is not showing, a new one is still built so it carries the latest errorVO.
        if (!::mForceUpdateDialog.isInitialized) mForceUpdateDialog = ForceUpdateDialog("Version Update", errorVO)
        try {
            if (!mForceUpdateDialog.isAdded) {
                mForceUpdateDialog =
                    ForceUpdateDialog("Version Update", errorVO)
                mForceUpdateDialog.show(supportFragmentManager, "Dialog")
                mForceUpdateDialog.setCancelable(false)
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Runs once camera permission is granted and opens a camera-only capture with a crop step,
     * limited to 2160 by 2160 pixels. The result goes to startForProfileImageResult, which files
     * the image by uploadType.
     */
    override fun onSuccessPermission() {
        ImagePicker.with(this)
            .cameraOnly()
            .crop()
            .maxResultSize(
                2160,
                2160
            )
            .createIntent { intent ->
                startForProfileImageResult.launch(intent)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the location picker result is handled here. Missing LAT or LNG extras default to
        // 0.0, and the !! on data assumes an OK result always carries an intent.
        if (resultCode == Activity.RESULT_OK && 9001 == requestCode) {
            mLocation = LatLng(
                data!!.getDoubleExtra("LAT", 0.0),
                data.getDoubleExtra("LNG", 0.0)
            )
            etLat.setText(mLocation!!.latitude.toString())
            etLong.setText(mLocation!!.longitude.toString())
        }
    }

    override fun onDeviceConnected(deviceManager: AidlDeviceManager?) {

    }
}
