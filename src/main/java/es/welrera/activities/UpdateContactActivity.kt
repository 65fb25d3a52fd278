/*
 * Edits one saved contact: on creation it asks the view model for the contact's details, fills the
 * name and phone fields and the profile image from the reply, and lets the user pick a new image
 * from the camera or gallery before saving. The view model answers through the UpdateContactView
 * callbacks. Each request shows the loading view, and each of those callbacks hides it again. The
 * contact id comes from the companion's mContactId, which newIntent sets before the activity
 * starts. A picked image is kept as a Base64 JPEG string until Save sends it, and after a
 * successful save the details are loaded again.
 */
package es.welrera.activities

import android.Manifest
import android.annotation.SuppressLint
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
import es.welrera.data.vos.MyContactVO
import es.welrera.data.vos.UserAgentDataVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.UpdateContactView
import es.welrera.network.requests.ContactIdRequest
import es.welrera.network.responses.AddContactResponse
import es.welrera.util.Constants
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.UpdateContactViewMoel
import java.io.ByteArrayOutputStream
import java.io.IOException

class UpdateContactActivity : BaseActivity(), UpdateContactView {
    lateinit var mUpdateViewModel: UpdateContactViewMoel
    val userAgent: UserAgentDataVO? = PreferenceUtils.getAgentUser()
    /**
     * Both dialogs start as placeholders so that isAdded can be checked before the first real
     * dialog exists; showErrorDialog and showSuccessDialog replace them with dialogs that carry
     * the message.
     */
    var mDialog = AlertInformationDialog("Information", "")
    var mSuccessDialog = AlertInformationDialog("Information", "")
    private val MY_CAMERA_REQUEST_CODE = 100
    /**
     * gallery and camera are the request codes that onActivityResult uses to tell the two image
     * sources apart.
     */
    private val gallery = 1
    private val camera = 2
    /**
     * Base64 text of the picked image; it keeps its current value until a picture is chosen and is
     * sent as is when Save is pressed.
     */
    private var profileBitmapByteArray = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_contact)
        // initVM must run before loadContactDetail, because mUpdateViewModel is lateinit and
        // reading it earlier throws.
        initVM()
        loadContactDetail()
        onClicks()
    }

    private fun onClicks(){
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            this.finish()
        }
        findViewById<FloatingActionButton>(R.id.camera_btn).setOnClickListener {
            // The camera needs a runtime permission; without it the permission is requested, and
            // capture resumes in onRequestPermissionsResult once it is granted.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.CAMERA), MY_CAMERA_REQUEST_CODE
                )
            } else {
                takePhotoFromCamera()
            }
        }
        findViewById<FloatingActionButton>(R.id.gallery_btn).setOnClickListener {
            choosePhotoFromGallery()
        }

        findViewById<MaterialButton>(R.id.btCancel).setOnClickListener{
            this.finish()
        }
        findViewById<MaterialButton>(R.id.btSave).setOnClickListener{
            // Builds the contact from the companion id, the current image string and the two text
            // fields; the loading view stays up until one of the update callbacks arrives.
            val vo = MyContactVO(mContactId,profileBitmapByteArray,findViewById<TextInputEditText>(R.id.et_name).text.toString(),findViewById<TextInputEditText>(R.id.et_phone).text.toString())
            mUpdateViewModel.updateContactView(userAgent!!.agentId.toLong(), userAgent.sessionId,vo)
            showProgress()
        }

    }
    private fun initVM() {
        // ViewModelProvider gives this activity the same view model across configuration changes,
        // and setViewUpdateContact registers this activity as the target of its callbacks.
        mUpdateViewModel = ViewModelProvider(this@UpdateContactActivity).get(UpdateContactViewMoel::class.java)
        mUpdateViewModel.setViewUpdateContact(this@UpdateContactActivity)
    }

    private fun loadContactDetail(){
        val vo = ContactIdRequest(mContactId)
        mUpdateViewModel.loadContactView(userAgent!!.agentId.toLong(), userAgent.sessionId,vo)
        showProgress()
    }

    private fun takePhotoFromCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(cameraIntent, camera)
    }


    private fun choosePhotoFromGallery() {
        val galleryIntent =
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(galleryIntent, gallery)
    }

    /**
     * Swaps the form for the loading view; hideProgress does the reverse and is called first in
     * every view-model callback.
     */
    private fun showProgress(){
        findViewById<View>(R.id.vp_Loading).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cl_addContactView).visibility = View.GONE
    }
    private fun hideProgress(){
        findViewById<View>(R.id.vp_Loading).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_addContactView).visibility = View.VISIBLE
    }

    override fun onDeviceConnected(deviceManager: AidlDeviceManager?) {

    }

    override fun showContactDetailSuccess(response: AddContactResponse) {
        hideProgress()
        // When the reply has no data, the fields keep their current text and only the loading view
        // is hidden.
        if (response.data != null){
            this.findViewById<TextInputEditText>(R.id.et_name).setText(response.data!!.contactName)
            this.findViewById<TextInputEditText>(R.id.et_phone).setText(response.data!!.contactPhone)


            // Glide shows the person icon while the image loads and also when loading fails.
            Glide.with(this)
                .load(response.data!!.contactImage)
                .error(R.drawable.ic_contact_person)
                .placeholder(R.drawable.ic_contact_person)
                .into(this.findViewById<CircleImageView>(R.id.imgProfile))
        }
    }

    override fun showContactDetailFailed(message: String, code: Int) {
        hideProgress()
        showErrorDialog(message)
    }

    override fun mInvalidSession(message: String, code: Int) {
        hideProgress()
        Constants.switchInvalidSession(this@UpdateContactActivity,message)
    }

    override fun getMyContext(): Context {
        return this@UpdateContactActivity.applicationContext
    }

    override fun showContactUpdateSuccess(response: AddContactResponse) {
        hideProgress()
        // The reply's message must be non-null here; reloading afterwards fills the form with the
        // stored values.
        showSuccessDialog(response.message!!)
        loadContactDetail()
    }

    override fun showContactUpdateFailed(message: String, code: Int) {
        hideProgress()
        showErrorDialog(message)
    }

    private fun showErrorDialog(message: String) {
        try {
            // Only one error dialog is shown at a time: if the previous one is still attached, the
            // new message is dropped. Any exception thrown while showing it is caught, so the
            // message is then simply not shown.
            val added = mDialog.isAdded
            if (!added) {
                mDialog =
                    AlertInformationDialog(getString(R.string.str_warning), message)
                mDialog.show(this@UpdateContactActivity.supportFragmentManager, "Dialog")
                // The error dialog must be dismissed through its own controls, whereas the success
                // dialog below can be cancelled.
                mDialog.isCancelable = false
            }
        } catch (e: Exception) {
        }
    }

    private fun showSuccessDialog(message: String) {
        try {
            val added = mSuccessDialog.isAdded
            if (!added) {
                mSuccessDialog =
                    AlertInformationDialog(getString(R.string.str_success_title), message)
                // Both dialogs are shown under the same "Dialog" tag, but each is checked only
                // against its own earlier instance.
                mSuccessDialog.show(this@UpdateContactActivity.supportFragmentManager, "Dialog")
                mSuccessDialog.isCancelable = true
            }
        } catch (e: Exception) {
        }
    }

    @SuppressLint("CheckResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the camera request is handled here; when it is granted, capture starts at once.
        if (requestCode == MY_CAMERA_REQUEST_CODE) {
            // grantResults is empty when the permission request was interrupted
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhotoFromCamera()
            } else {
                Toast.makeText(applicationContext, "camera permission denied", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == gallery) {
            if (data != null) {
                val contentURI = data.data
                try {
                    val bitmap1 =
                        MediaStore.Images.Media.getBitmap(contentResolver, contentURI)
                    val bytes = ByteArrayOutputStream()
                    bitmap1!!.compress(Bitmap.CompressFormat.JPEG, 50, bytes)
                    // The stored string comes from getStringImage, which encodes the bitmap again
                    // at quality 100.
                    profileBitmapByteArray = getStringImage(bitmap1)
                    Glide.with(applicationContext)
                        .load(bitmap1)
                        .apply(RequestOptions.circleCropTransform())
                        .error(R.drawable.ic_profile)
                        .into(this.findViewById<CircleImageView>(R.id.imgProfile))
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == camera) {
            // ACTION_IMAGE_CAPTURE without an output URI returns only a small thumbnail bitmap in
            // the "data" extra, so that thumbnail is what gets stored and sent.
            if (data != null && data.hasExtra("data")) {
                val thumbnailBitmap = data.extras!!["data"] as Bitmap
                val bytes = ByteArrayOutputStream()
                thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes)
                profileBitmapByteArray = getStringImage(thumbnailBitmap)
                try {
                        Glide.with(applicationContext)
                            .load(thumbnailBitmap)
                            .apply(RequestOptions.circleCropTransform())
                            .error(R.drawable.ic_profile)
                            .into(this.findViewById<CircleImageView>(R.id.imgProfile))

                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Encodes the bitmap as a JPEG at quality 100 and returns it as Base64 with DEFAULT flags,
     * which add a line break after every 76 output characters; a 3,000-byte JPEG becomes 4,000
     * characters plus line breaks.
     */
    private fun getStringImage(bmp: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val imageBytes = baos.toByteArray()
        return Base64.encodeToString(imageBytes, Base64.DEFAULT)
    }

    companion object{
        /**
         * Shared by all instances: newIntent stores the id here rather than in the intent, so the
         * screen always edits the id from the most recent newIntent call.
         */
        var mContactId = 0
        fun newIntent(context: Context,contactId:Int): Intent {
            mContactId = contactId
            return Intent(context,UpdateContactActivity::class.java)
        }
    }
}
