/*
 * Screen for adding a contact. The user takes or picks a photo and types a name and phone number.
 * Save sends them through AddContactViewModel, which answers through the AddContactView callbacks.
 * The chosen photo is kept as Base64 JPEG text and shown circle-cropped in imgProfile.
 * showProgress hides the form until a callback calls hideProgress; then a success dialog, a
 * warning dialog or the shared invalid-session handling follows.
 */
package es.welrera.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.centerm.smartpos.aidl.sys.AidlDeviceManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText

import de.hdodenhof.circleimageview.CircleImageView

import es.welrera.R
import es.welrera.data.vos.UserAgentDataVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.dialog.SuccessDialogWithBackPress
import es.welrera.mvp.views.AddContactView
import es.welrera.network.requests.AddContactRequest
import es.welrera.network.responses.AddContactResponse
import es.welrera.util.Constants
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.AddContactViewModel

import java.io.ByteArrayOutputStream
import java.io.IOException

class AddNewContactActivity : BaseActivity(), AddContactView {

    /**
     * Request code for the runtime camera permission, matched in onRequestPermissionsResult; it is
     * kept apart from the activity-result codes gallery (1) and camera (2).
     */
    private val MY_CAMERA_REQUEST_CODE = 100
    lateinit var mAddViewModel: AddContactViewModel

    /**
     * Activity-result request codes that let onActivityResult tell a gallery pick from a camera
     * capture.
     */
    private val gallery = 1
    private val camera = 2
    /**
     * Base64 text of the latest chosen photo, set only in onActivityResult; it stays empty until a
     * photo is chosen, and whatever it holds goes into the save request.
     */
    private var profileBitmapByteArray = ""

    /**
     * Read once when the activity object is constructed; Save dereferences it with !!, so a
     * missing stored agent throws when the button is pressed.
     */
    val userAgent: UserAgentDataVO? = PreferenceUtils.getAgentUser()
    /**
     * Created up front so showErrorDialog can test isAdded before the first warning; each shown
     * warning replaces it with a new instance.
     */
    var mDialog = AlertInformationDialog("Information", "")
    lateinit var mSuccessDialog: SuccessDialogWithBackPress

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_new_contact)

        // Placeholder with empty texts so showSuccessDialog can test isAdded before the first real
        // success message.
        mSuccessDialog = SuccessDialogWithBackPress(this, "", "")
        initVM()

        onClicks()
    }

    private fun onClicks() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        findViewById<FloatingActionButton>(R.id.camera_btn).setOnClickListener {

            // Without the permission, capture is deferred to onRequestPermissionsResult once the
            // user grants it; with it, capture starts at once.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), MY_CAMERA_REQUEST_CODE)
            } else {
                takePhotoFromCamera()
            }
        }

        findViewById<FloatingActionButton>(R.id.gallery_btn).setOnClickListener {
            choosePhotoFromGallery()
        }

        findViewById<MaterialButton>(R.id.btCancel).setOnClickListener {
            finish()
        }

        findViewById<MaterialButton>(R.id.btSave).setOnClickListener {
            // Name and phone go in exactly as typed, with no check at this point.
            var mAddContactRequest = AddContactRequest(profileBitmapByteArray, findViewById<TextInputEditText>(R.id.et_name).text.toString(), findViewById<TextInputEditText>(R.id.et_phone).text.toString())
            // The spinner is shown right after dispatch; it is hidden again by whichever of
            // showAddContactSuccess, showAddContactFailed or mInvalidSession the view model calls.
            mAddViewModel.addNewContact(userAgent!!.agentId.toLong(), userAgent.sessionId, mAddContactRequest)
            showProgress()
        }

    }

    private fun initVM() {
        mAddViewModel = ViewModelProvider(this).get(AddContactViewModel::class.java)
        // Registers this activity as the receiver of the add-contact results.
        mAddViewModel.setViewAddContact(this)
    }

    private fun takePhotoFromCamera() {
        // With no output URI, the camera app returns only a small thumbnail bitmap in the "data"
        // extra, which onActivityResult reads.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, camera)
    }

    private fun choosePhotoFromGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, gallery)

    }

    /**
     * The loading view and the form swap visibility, so the form cannot be submitted twice while a
     * request is in flight.
     */
    private fun showProgress() {
        findViewById<View>(R.id.vp_Loading).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cl_addContactView).visibility = View.GONE
    }

    private fun hideProgress() {
        findViewById<View>(R.id.vp_Loading).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_addContactView).visibility = View.VISIBLE
    }

    override fun showAddContactSuccess(response: AddContactResponse) {
        hideProgress()
        // Throws if the response carries no message.
        var message = response.message!!
        showSuccessDialog(message)
    }

    override fun showAddContactFailed(message: String, code: Int) {
        hideProgress()
        showErrorDialog(message)
    }

    override fun mInvalidSession(message: String, code: Int) {
        hideProgress()
        // Session-expiry handling is delegated to Constants.switchInvalidSession with the server
        // message.
        Constants.switchInvalidSession(this, message)
    }

    override fun getMyContext(): Context {
        return applicationContext
    }

    override fun onDeviceConnected(deviceManager: AidlDeviceManager?) {

    }

    private fun showErrorDialog(message: String) {

        try {
            // Only one warning shows at a time: while the previous dialog is still added, the new
            // message is dropped. Any exception from showing is swallowed.
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(getString(R.string.str_warning), message)
                mDialog.show(supportFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }

        } catch (e: Exception) {

        }
    }

    private fun showSuccessDialog(message: String) {
        try {
            // Same single-instance rule as the warning dialog; a success message that arrives
            // while one is showing is dropped.
            if (!mSuccessDialog.isAdded) {
                mSuccessDialog = SuccessDialogWithBackPress(this,
                    getString(R.string.str_success_title), message)
                mSuccessDialog.show(supportFragmentManager, "Dialog")
                mSuccessDialog.isCancelable = false
            }

        } catch (e: Exception) {

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MY_CAMERA_REQUEST_CODE) {
            // An empty grantResults array counts as denied, as does an explicit refusal.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhotoFromCamera()
            } else {
                Toast.makeText(applicationContext, "camera permission denied",
                    Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // resultCode is not checked; a cancelled pick usually arrives with null data and leaves
        // the current photo unchanged.
        if (requestCode == gallery) {
            if (data != null) {
                val contentURI = data.data
                try {
                    //Getting the Bitmap from Gallery
                    val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, contentURI)
                    val baos = ByteArrayOutputStream()
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                    // The stored string comes from getStringImage, which re-encodes the bitmap at
                    // quality 100.
                    profileBitmapByteArray = getStringImage(bitmap)
                    Glide.with(applicationContext).load(bitmap)

                        .apply(RequestOptions.circleCropTransform())
                        .error(R.drawable.ic_profile)
                        .into(findViewById<CircleImageView>(R.id.imgProfile))

                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }

        } else if (requestCode == camera) {
            // Only handled when the "data" extra is present; the cast throws if that extra is not
            // a Bitmap.
            if (data != null && data.hasExtra("data")) {
                val thumbnail = data.extras!!.get("data") as Bitmap
                val baos = ByteArrayOutputStream()
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                profileBitmapByteArray = getStringImage(thumbnail)
                try {
                    Glide.with(applicationContext).load(thumbnail)

                        .apply(RequestOptions.circleCropTransform())
                        .error(R.drawable.ic_profile)
                        .into(findViewById<CircleImageView>(R.id.imgProfile))

                } catch (e: IOException) {
                    e.printStackTrace()

                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }

            }

        }
    }

    /**
     * Encodes at JPEG quality 100; Base64.DEFAULT wraps the output with line breaks every 76
     * characters.
     */
    private fun getStringImage(bitmap: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val imageBytes = baos.toByteArray()
        return Base64.encodeToString(imageBytes, Base64.DEFAULT)
    }
}
