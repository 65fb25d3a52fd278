/*
 * Shows a single image, loaded by Glide from a path that the caller passes through newInstance,
 * with a toolbar back arrow and a close button that both finish the activity.
 */
package es.welrera.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide

import es.welrera.R

import kotlinx.android.synthetic.main.activity_qr_image.*

class QrImageActivity : AppCompatActivity() {
    companion object {
        /**
         * Static shared state: it must be set through newInstance before the activity starts, and
         * it keeps the last path for every later instance.
         */
        var qrImage:String=""
        fun newInstance(context: Context,qrImagePath: String): Intent {
            qrImage = qrImagePath
            return Intent(context,QrImageActivity::class.java)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_image)

        toolbar.setNavigationOnClickListener { this@QrImageActivity.finish() }
        iv_close_pv.setOnClickListener { this@QrImageActivity.finish() }

        tvToolbarTitle.visibility = View.VISIBLE
        // If loading fails, ic_loading is shown in place of the image.
        Glide.with(this)
            .load(qrImage)
            .error(R.drawable.ic_loading)
            .into(pv_ads)
    }
}
