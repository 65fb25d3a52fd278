// Stand-in for com.github.dhaval2404.imagepicker.ImagePickerActivity (JitPack library, not served
// here): the picker's own screen between the caller and the camera app. It starts Android's
// MediaStore.ACTION_IMAGE_CAPTURE with the output Uri it was given (EXTRA_OUTPUT); a camera app
// answers that with no data, so on RESULT_OK this answers the caller with that Uri as the result's
// data, as the library does. Any other answer is handed back as it came.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore

class ImagePickerActivity : Activity() {
    private val output: Uri?
        get() = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && output != null) {
            setResult(RESULT_OK, Intent().setData(output))
        } else {
            setResult(resultCode, data)
        }
        finish()
    }
}
