/*
 * Reads a QR or barcode, either live from the camera view or from an image picked in the gallery.
 * It hands the text back to the caller as the "scan_result" extra with RESULT_OK, then finishes.
 * The camera starts in onCreate when permission is already held; otherwise
 * onRequestPermissionsResult starts it on grant. onPause stops the camera and records in
 * cameraStopped whether onResume may restart it. A gallery pick passes a storage permission check,
 * then ACTION_PICK, and the chosen image is decoded in onActivityResult.
 */
package es.welrera.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.zxing.BinaryBitmap
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.integration.android.IntentIntegrator

import es.welrera.R
import es.welrera.scanner.CameraSource
import es.welrera.scanner.CameraSourcePreview
import kotlinx.android.synthetic.main.activity_zxing_scanner.*

import me.dm7.barcodescanner.zxing.ZXingScannerView

class ZxingScannerActivity : AppCompatActivity(), ZXingScannerView.ResultHandler{
    /**
     * Lets onRequestPermissionsResult tell the camera request apart from the storage request,
     * which uses 902.
     */
    private val MY_CAMERA_REQUEST_CODE = 100

    lateinit var qrScanner: IntentIntegrator
    private var mCameraSource: CameraSource? = null
    private var mPreview: CameraSourcePreview? = null
    private var autoFocus = false
    private var useFlash = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zxing_scanner)

        // Closes the screen and turns the torch off.
        cv_back.setOnClickListener {
            finish()
            zxing_scanner_view.setFlash(false)
        }
            


        qrScanner = IntentIntegrator(this)

        // Decoded frames from the scanner view arrive in handleResult.
        zxing_scanner_view.setResultHandler(this)

        // Without camera permission, onCreate requests it here, and the permission callback starts
        // the camera once it is granted. The listeners below are set either way.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(android.Manifest.permission.CAMERA),
                MY_CAMERA_REQUEST_CODE
            )
        } else {
            zxing_scanner_view.startCamera()
        }

        // The toggle's checked state maps straight onto the torch.
        btn_flash_on_Off.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                zxing_scanner_view.setFlash(true)
            }else{
                zxing_scanner_view.setFlash(false)
            }
        }

        // Asks for storage permission under code 902 when it is missing, and the permission
        // callback then opens the gallery on grant; with permission held the gallery opens at
        // once.
        cv_gallery.setOnClickListener {
            if (ActivityCompat.checkSelfPermission(
                    applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                // If do not grant write external storage permission.
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    902
                )
            } else { // If has permission then open phone image library.
                // Create intent to pick image.
                val intent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                // The picked image comes back to onActivityResult under mGALLERY.
                startActivityForResult(
                    intent,
                    mGALLERY
                )
            }
        }
    }

    /**
     * Request code used by both gallery launches and checked in onActivityResult.
     */
    private var mGALLERY = 1001
    /**
     * True only when onPause stopped the camera while permission was held, telling onResume to
     * restart it.
     */
    private var cameraStopped = false

    override fun onResume() {
        super.onResume()
        // On the first resume the flag is still false, so the camera that onCreate started is not
        // started a second time.
        if (cameraStopped && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            zxing_scanner_view.startCamera()
        }
        // Reset so that each pause decides again whether the next resume restarts the camera.
        cameraStopped = false
    }

    override fun onPause() {
        super.onPause()
        // Taken before stopping, so a camera without permission is never restarted in onResume.
        cameraStopped = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        zxing_scanner_view.stopCamera()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        zxing_scanner_view.setFlash(false)
    }

    override fun handleResult(result: Result?) {
        // When the text is empty, the preview keeps running and scanning goes on with later
        // frames.
        zxing_scanner_view.resumeCameraPreview(this)

        var scanResult = result!!.text
        if (scanResult.isNotEmpty()) {
            zxing_scanner_view.stopCamera()
            val intent = Intent()
            // Trims, then removes the system line separator. For example, "ABC\n123 " becomes
            // "ABC123" where the separator is "\n".
            var s = result.text.toString().trim()
            try {
                s = s.replace(System.getProperty("line.separator"), "")
            } catch (e: Exception) {
                // ignore it
            }
            intent.putExtra("scan_result", s)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }


    }

    /**
     * Only a successful gallery pick with data is handled. Any failure while loading or decoding
     * drops to the outer catch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (requestCode == mGALLERY && resultCode == RESULT_OK && data != null) {
            val imageUri: Uri? = data.data
            var decodedResult: String? = null
            try {
                val imageInFile =
                    MediaStore.Images.Media.getBitmap(contentResolver, imageUri)
                // One int per pixel: a 640x480 image needs 307200 entries. getPixels fills them
                // row by row, using the image width as the stride.
                val source =
                    IntArray(imageInFile.width * imageInFile.height)
                //copy pixel data from the Bitmap into the 'source' array
                imageInFile.getPixels(
                    source,
                    0,
                    imageInFile.width,
                    0,
                    0,
                    imageInFile.width,
                    imageInFile.height
                )
                // The luminance source, the HybridBinarizer and the BinaryBitmap turn the colour
                // pixels into the black-and-white form that MultiFormatReader reads.
                val source1: LuminanceSource = RGBLuminanceSource(
                    imageInFile.width,
                    imageInFile.height, source
                )
                val binaryBitmap = BinaryBitmap(
                    HybridBinarizer(
                        source1
                    )
                )
                val decode = MultiFormatReader()
                // decode throws when no code is found in the image. The outer catch logs it and
                // shows a message, so the activity stays open with no result.
                val result = decode.decode(binaryBitmap)
                // If this clean-up throws, decodedResult stays null, and null is still returned as
                // the scan result.
                try {
                    decodedResult =
                        result.text.toString().trim().replace(
                            System.getProperty("line.separator"),
                            ""
                        )
                } catch (e: Exception) {
                    // ignore it
                }


                val intent = Intent()
                intent.putExtra("scan_result", decodedResult)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this, "no code found in image", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first entry is read, since the camera request asks for a single permission.
        if(requestCode == MY_CAMERA_REQUEST_CODE){
            if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show()
                zxing_scanner_view.startCamera()
            }else{
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show()
            }
        }

        // The storage branch checks the permission again instead of reading grantResults, and
        // opens the gallery only when it is held. A denial does nothing, and any exception here is
        // ignored.
        try {
            //check permission was granted or not.
            if (requestCode == 902) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) { // if got permission and then open phone image library.
                    val intent = Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    )
                    startActivityForResult(
                        intent,
                        mGALLERY
                    )
                }
            }
        } catch (e: Exception) {
            //do nothing.
        }

    }
}
