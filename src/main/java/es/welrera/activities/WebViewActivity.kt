/*
 * Shows the web page named by the "url" intent extra, with JavaScript on, and moves a progress bar
 * as the page loads. The bar lives in a companion-object field so the static changeProgressValue
 * can reach it. onCreate sets the field, the chrome client forwards each progress callback to it,
 * and onDestroy clears it.
 */
package es.welrera.activities

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import es.welrera.R
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_web_view)
        mProgressBar = findViewById(R.id.progress_bar)
        mProgressBar!!.max = 100
        web_view.webChromeClient = MyWebViewChromeClient()
        val url = intent.getStringExtra("url")

        web_view.settings.javaScriptEnabled = true
        // toString() turns a missing extra into the text "null" rather than passing null to
        // loadUrl.
        web_view.loadUrl(url.toString())

        toolbar.setNavigationOnClickListener { v ->
            finish()
        }


    }

    override fun onDestroy() {
        // The field is shared by every instance, so it is cleared only while it still holds this
        // activity's own bar.
        if (mProgressBar === findViewById<ProgressBar>(R.id.progress_bar)) {
            mProgressBar = null
        }
        super.onDestroy()
    }

    inner class MyWebViewChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            changeProgressValue(newProgress)
        }
    }

    companion object {
        private var mProgressBar: ProgressBar? = null

        fun changeProgressValue(progressValue: Int) {
            if (mProgressBar != null) {
                mProgressBar!!.progress = progressValue
                // Once the bar reaches 100 it is hidden, and nothing here shows it again.
                if (mProgressBar!!.progress == 100) {
                    mProgressBar!!.visibility = View.GONE
                }
            }
        }
    }

}
