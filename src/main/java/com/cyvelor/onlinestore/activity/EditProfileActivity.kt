/*
 * Loads the logged-in customer's profile into an edit form, lets the user pick a birth date and a
 * new photo, and sends the edits back through ProfileEditViewModel. onCreate registers this
 * activity as the view model's callback target, wires the click listeners, starts the profile
 * request and seeds the date picker with today's date. Results arrive through the ProfileEditView
 * callbacks, and each of them first hides the loading dialog shown before the request. A photo
 * from the gallery or camera is shown in the circular image and JPEG-encoded to Base64 in
 * mImageUrl, which the save request sends.
 */
package com.cyvelor.onlinestore.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textview.MaterialTextView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.network.request.GetProfileRequest
import com.cyvelor.onlinestore.network.request.UpdateCustomerRequest
import com.cyvelor.onlinestore.network.response.ProfileEditResponse
import com.cyvelor.onlinestore.network.response.ProfileResponse
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.view.ProfileEditView
import com.cyvelor.onlinestore.viewmodel.ProfileEditViewModel

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Implements ProfileEditView so the view model can call the show* methods below once it has been
 * given this activity through setView.
 */
class EditProfileActivity : BaseActivity(), ProfileEditView {

    private lateinit var mViewModel: ProfileEditViewModel
    /**
     * Date the picker opens on; onCreate sets it to today and each confirmed pick replaces it,
     * with the month zero-based as in Calendar (0 is January).
     */
    private var mSelectedYear: Int = 0
    private var mSelectedMonth: Int = 0
    /**
     * The default of 1 is overwritten in onCreate before the picker can open.
     */
    private var mSelectedDay = 1

    /**
     * Set by the picker as yyyy-MM-dd, but editProfileData reads the text of the date field
     * instead of this field.
     */
    private var dob = ""
    /**
     * Holds Base64 JPEG text rather than a link; it stays empty unless a photo is picked, and an
     * empty value is still sent as profileImageUrl.
     */
    private var mImageUrl = ""

    //Photo Select
    private var mBitmap: Bitmap? = null
    /**
     * Only onRequestPermissionsResult checks this code, while 102 and 103 tell the two picker
     * results apart in onActivityResult.
     */
    private val REQUEST_PERMISSION_CAMERA = 2
    private val GALLERY_IMAGE_REQ_CODE = 102
    private val CAMERA_IMAGE_REQ_CODE = 103

    /**
     * Shared by showLoading and hideLoading, so one dialog covers whichever request is running.
     */
    private val progressBar = ProgressBarLoading()

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, EditProfileActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_edit)
        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).text =
            resources.getString(R.string.str_account_information)

        this.let {
            // setView must run before loadProfileData, because that request's result is delivered
            // back to this activity through showProfileData.
            mViewModel = ViewModelProvider(it).get(ProfileEditViewModel::class.java)
            mViewModel.setView(it)
        }
        clickEvent()

        loadProfileData()

        // Seeds the picker with today's date so it does not open on year 0.
        val calendar = Calendar.getInstance()
        mSelectedYear = calendar.get(Calendar.YEAR)
        mSelectedMonth = calendar.get(Calendar.MONTH)
        mSelectedDay = calendar.get(Calendar.DAY_OF_MONTH)


    }

    private fun clickEvent() {
        findViewById<Toolbar>(R.id.toolbar_with_title).setOnClickListener { finish() }

        findViewById<FloatingActionButton>(R.id.fab_camera).setOnClickListener {
            showPhotoAction()
        }

        findViewById<MaterialButton>(R.id.btn_profile_save).setOnClickListener {
            editProfileData()
        }

        findViewById<AppCompatEditText>(R.id.tv_profile_dob).setOnClickListener {
            showDatePicker()
        }

        findViewById<MaterialTextView>(R.id.btn_close).setOnClickListener {
            finish()
        }

    }

    private fun showDatePicker() {
        val c: Calendar = Calendar.getInstance()

        // For example, picking 5 March 1990 arrives as monthOfYear 2 and becomes "1990-03-05"; the
        // stored year, month and day make the next opening start on that date.
        val datePickerDialog = DatePickerDialog(
            this,
            R.style.DialogTheme,
            { view, year, monthOfYear, dayOfMonth ->

                c.set(year, monthOfYear, dayOfMonth)
                // Locale.ENGLISH keeps the digits ASCII whatever the device language is.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                dob = simpleDateFormat.format(c.time)
                mSelectedYear = c.get(Calendar.YEAR)
                mSelectedMonth = c.get(Calendar.MONTH)
                mSelectedDay = c.get(Calendar.DAY_OF_MONTH)

                findViewById<AppCompatEditText>(R.id.tv_profile_dob).setText(dob)

            },
            mSelectedYear,
            mSelectedMonth,
            mSelectedDay
        )
        datePickerDialog.show()
    }

    /**
     * Sends nothing when logged out; otherwise only customer id, name, phone, birth date and photo
     * come from the user, and gender, city, state, township and address are fixed constants.
     */
    private fun editProfileData() {
        if (PreferenceUtil.isLoggedIn()) {
            val updateProfileRequest = UpdateCustomerRequest()
            PreferenceUtil.getUser()?.let {
                updateProfileRequest.customerId = it.customerId
                updateProfileRequest.genderStatus = 2
                updateProfileRequest.phoneNumber =
                    findViewById<AppCompatEditText>(R.id.et_profile_phone_no).text.toString()
                updateProfileRequest.name =
                    findViewById<AppCompatEditText>(R.id.et_profile_name).text.toString()
                updateProfileRequest.cityId = 1
                updateProfileRequest.stateId = 12
                updateProfileRequest.townshipId = 338
                updateProfileRequest.address = "Yangon"
                updateProfileRequest.dateOfBirth =
                    findViewById<AppCompatEditText>(R.id.tv_profile_dob).text.toString()
                updateProfileRequest.profileImageUrl = mImageUrl

            }
            // Shown before the call, then hidden by whichever view callback the view model
            // invokes.
            showLoading()
            mViewModel.loadUpdateCustomer(updateProfileRequest)
        }
    }


    private fun loadProfileData() {
        if (PreferenceUtil.isLoggedIn()) {
            PreferenceUtil.getUser()?.let {
                val profileRequest = GetProfileRequest()
                // Requires the stored user to have a customerId, since !! throws on null.
                profileRequest.customerId = it.customerId!!
                showLoading()
                mViewModel.loadProfileInfo(profileRequest)
            }
        }
    }

    /**
     * Builds a two-option dialog, one for gallery and one for camera, and each option dismisses
     * the dialog before launching the picker.
     */
    private fun showPhotoAction() {
        val builder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_photo_select_action, null)

        val dialog = builder.setView(view).create()
        // Window background and size are set after create() and before show(); the transparent
        // background lets the layout's own shape show, stretched to full width.
        dialog?.window!!.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    this,
                    android.R.color.transparent
                )
            )
        )
        dialog?.window!!.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        dialog.show()

        dialog.findViewById<TextView>(R.id.tv_select_photo).setOnClickListener {
            dialog.dismiss()
            choosePhotoFromGallery()
        }

        dialog.findViewById<TextView>(R.id.tv_capture_photo).setOnClickListener {
            dialog.dismiss()
            takePhotoFromCamera()
        }

    }

    private fun choosePhotoFromGallery() {
        // Limits the gallery to PNG and JPEG and scales the result to at most 1080 by 1920,
        // returned under code 102.
        ImagePicker.with(this)
            .galleryOnly()
            .galleryMimeTypes( //Exclude gif images
                mimeTypes = arrayOf(
                    "image/png",
                    "image/jpg",
                    "image/jpeg"
                )
            )
            .maxResultSize(1080, 1920)
            .start(GALLERY_IMAGE_REQ_CODE)
    }

    private fun takePhotoFromCamera() {
        // The camera image is compressed to about 1024 KB and saved under external storage,
        // returned under code 103.
        ImagePicker.with(this)
            .cameraOnly()
            .compress(1024)            //Final image size will be less than 1 MB
            .saveDir(File(Environment.getExternalStorageDirectory(), "SNOImagePicker"))
            .start(CAMERA_IMAGE_REQ_CODE)
    }

    /**
     * Reacts only to code 2, showing a toast when the first permission is granted; a denial passes
     * silently.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on the result code first, so ImagePicker errors and cancellations are reported
        // the same way for both request codes.
        when (resultCode) {
            Activity.RESULT_OK -> {

                //Image Uri will not be null for RESULT_OK
                val fileUri = data?.data!!
                // Both request codes load the image the same way, circle-cropped into the profile
                // image.
                when (requestCode) {

                    GALLERY_IMAGE_REQ_CODE -> {
                        findViewById<CircleImageView>(R.id.iv_profile_cover).setLocalImage(
                            fileUri, true
                        )
                    }

                    CAMERA_IMAGE_REQ_CODE -> {
                        findViewById<CircleImageView>(R.id.iv_profile_cover).setLocalImage(
                            fileUri, true
                        )
                    }
                }

                // Decodes the full picked file from its content URI; use closes the stream even if
                // decoding throws.
                val ins = contentResolver.openInputStream(fileUri)
                mBitmap = ins?.use { BitmapFactory.decodeStream(it) }
                mImageUrl = encodeImage(mBitmap!!)
            }

            ImagePicker.RESULT_ERROR -> {
                Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
            }

            else -> {
                Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Loads a local URI into this ImageView through Glide, adding a circle crop when applyCircle
     * is true.
     */
    private fun ImageView.setLocalImage(file: Uri?, applyCircle: Boolean = false) {

        Glide.with(this)
            .load(file).let {
                if (applyCircle) {
                    it.apply(RequestOptions.circleCropTransform()).into(this)
                } else it.into(this)
            }

    }

    private fun encodeImage(bm: Bitmap): String {
        val baos = ByteArrayOutputStream()
        // Quality 100 keeps the most JPEG detail at the cost of size; Base64.DEFAULT wraps lines
        // every 76 characters and ends with a newline, so the stored string contains line breaks.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val b = baos.toByteArray()
        return Base64.encodeToString(b, Base64.DEFAULT)
    }

    /**
     * Fills only name, phone and photo; the birth date field is left empty, and a null data
     * payload just hides the loader.
     */
    override fun showProfileData(response: ProfileResponse) {
        hideLoading()

        if (response.data != null) {
            findViewById<AppCompatEditText>(R.id.et_profile_name).setText(response.data!!.name)
            findViewById<AppCompatEditText>(R.id.et_profile_phone_no).setText(response.data!!.phoneNumber)

            // Falls back to ic_profile when the image cannot be loaded.
            Glide.with(this).load(response.data!!.profileImageUrl)
                .error(R.drawable.ic_profile)
                .into(findViewById<CircleImageView>(R.id.iv_profile_cover))

        }
    }

    /**
     * Shows the server's message and closes the screen, so a successful save always returns to the
     * previous screen.
     */
    override fun showUpdateProfile(response: ProfileEditResponse) {

        hideLoading()
        Toast.makeText(this, response.responseMessage, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * The code argument is not used; only the message reaches the dialog.
     */
    override fun showError(message: String, code: Int) {
        hideLoading()
        val title = getString(R.string.str_failed)
        val description = message
        showErrorDialog(title, description)
    }

    /**
     * Uses the dedicated invalid-session dialog from BaseActivity rather than the generic error
     * dialog.
     */
    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        val title = getString(R.string.str_invalid_session)
        val description = message
        showInvalidSessionDialog(title, description)
    }

    /**
     * Uses fixed strings because a network failure carries no server message.
     */
    override fun showNetworkFailed() {
        hideLoading()
        val title = getString(R.string.str_network_error)
        val description = getString(R.string.no_internet_description)
        showErrorDialog(title, description)
    }

    private fun hideLoading() {
        // Checking isShowing lets every callback call this even when no loader is visible.
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }
}
