/*
 * Loads the URL passed in the "url" extra into a web view with scripts, DOM storage and zoom
 * turned on, and tracks page progress on a bar. The chrome client feeds each progress step to
 * changeProgressValue, which reaches the bar through a static field. onCreate sets that field and
 * onDestroy clears it. The web view client takes over every navigation and loads in place only the
 * URLs that lack the response query parameters.
 */
package es.welrera.activities

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import es.welrera.R

class BusTicketWebviewActivity : AppCompatActivity() {
    companion object {

        /**
         * Static, so it outlives the activity that set it; onDestroy clears it.
         */
        private var mProgressBar: ProgressBar? = null

        fun changeProgressValue(value: Int) {
            if (mProgressBar != null) {
                mProgressBar!!.progress = value
                // With max set to 100, a value of 40 only moves the bar, while 100 also hides it.
                if (mProgressBar!!.progress == 100) {
                    mProgressBar!!.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bus_ticket_webview)

        mProgressBar = this.findViewById(R.id.progress_bar)
        mProgressBar!!.max = 100
        findViewById<WebView>(R.id.web_view).settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            pluginState = WebSettings.PluginState.ON
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            cacheMode = WebSettings.LOAD_DEFAULT
            setDatabaseEnabled(true)
            builtInZoomControls = true
            setDisplayZoomControls(true)
            javaScriptCanOpenWindowsAutomatically = true
            loadWithOverviewMode = true;
            loadsImagesAutomatically = true;
            allowFileAccessFromFileURLs = false
            allowFileAccess = false
            allowUniversalAccessFromFileURLs = false
            allowContentAccess = true
        }

        findViewById<WebView>(R.id.web_view).webViewClient = BusTicketWebViewClient()

        findViewById<WebView>(R.id.web_view).webChromeClient = MyWebViewChromeClient()

        val busTicketUrl = intent.getStringExtra("url")
        // A missing extra becomes the string "null" through toString.
        findViewById<WebView>(R.id.web_view).loadUrl(busTicketUrl.toString())
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

    }

    override fun onDestroy() {
        // Clears the field only when it still points at this activity's bar, so a newer instance
        // that has already set its own bar keeps it.
        if (mProgressBar === findViewById<ProgressBar>(R.id.progress_bar)) {
            mProgressBar = null
        }
        super.onDestroy()
    }

    inner class BusTicketWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val uri: Uri = Uri.parse(url)

            val responseCode = uri.getQueryParameter("responseCode")

            val message = uri.getQueryParameter("responseMessage")

            // A URL that carries both responseCode and responseMessage is not loaded; every other
            // URL is loaded in this same view.
            if (responseCode == null || message == null) {
                view.loadUrl(url)
            }

            // Returning true means the web view never follows the link on its own; only the
            // loadUrl above navigates.
            return true
        }
    }

    inner class MyWebViewChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            changeProgressValue(newProgress)
        }
    }
}
