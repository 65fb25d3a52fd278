// Stand-in for com.github.dhaval2404.imagepicker.ImagePicker (JitPack library, not served here).
// Only the builder calls the app makes: with(activity), cameraOnly(), galleryOnly(),
// galleryMimeTypes(mimeTypes), crop(), compress(kb), maxResultSize(w, h), saveDir(file),
// start(requestCode), createIntent(onResult); and the companion's RESULT_ERROR and getError(data).
// It hands on to Android's own intents: ACTION_GET_CONTENT (image/*, or the given MIME types) to
// pick; to take a photo, the stand-in's own ImagePickerActivity, which starts
// MediaStore.ACTION_IMAGE_CAPTURE and answers with the photo's Uri as the result's data, as the
// gallery does. Crop, compress and size limits are recorded but not applied (saveDir too): the
// image comes back as it is.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object ImagePicker {
    /** Result code for a failed pick; the message is read with getError(data). */
    const val RESULT_ERROR = Activity.RESULT_FIRST_USER

    const val EXTRA_ERROR = "extra.error"

    @JvmStatic
    fun with(activity: Activity): Builder = Builder(activity)

    /** The error message a failed pick returned, or a generic one. */
    @JvmStatic
    fun getError(data: Intent?): String = data?.getStringExtra(EXTRA_ERROR) ?: "Unknown Error!"

    class Builder(private val activity: Activity) {
        private var fromCamera = false
        private var fromGallery = false
        private var mimeTypes: Array<String> = emptyArray()
        private var saveDir: File? = null
        var crop = false
            private set
        var maxSizeKb = 0L
            private set
        var maxWidth = 0
            private set
        var maxHeight = 0
            private set

        fun cameraOnly(): Builder {
            fromCamera = true
            fromGallery = false
            return this
        }

        fun galleryOnly(): Builder {
            fromGallery = true
            fromCamera = false
            return this
        }

        fun galleryMimeTypes(mimeTypes: Array<String>): Builder {
            this.mimeTypes = mimeTypes
            return this
        }

        fun crop(): Builder {
            crop = true
            return this
        }

        fun compress(maxSize: Int): Builder {
            maxSizeKb = maxSize.toLong()
            return this
        }

        fun maxResultSize(width: Int, height: Int): Builder {
            maxWidth = width
            maxHeight = height
            return this
        }

        fun saveDir(file: File): Builder {
            saveDir = file
            return this
        }

        /** Starts the pick or capture; the result arrives in onActivityResult with this code. */
        fun start(reqCode: Int) {
            activity.startActivityForResult(createIntent(), reqCode)
        }

        /** Hands the intent to the caller, which starts it (for example through an ActivityResultLauncher). */
        fun createIntent(onResult: (Intent) -> Unit) {
            onResult(createIntent())
        }

        private fun createIntent(): Intent {
            if (fromCamera) {
                val intent = Intent(activity, ImagePickerActivity::class.java)
                // The photo goes to a new MediaStore entry (a content Uri the camera app may write;
                // a file Uri would not be allowed to leave the app). Without one the camera app
                // returns only a thumbnail.
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                val output: Uri? = try {
                    activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                } catch (e: Exception) {
                    null
                }
                if (output != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, output)
                }
                return intent
            }
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            if (mimeTypes.isNotEmpty()) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            }
            return intent
        }
    }
}
