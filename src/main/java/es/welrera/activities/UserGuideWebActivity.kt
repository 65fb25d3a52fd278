/*
 * Displays a guide page in a WebView, with a toolbar title and a progress bar that hides once
 * loading reaches 100. The URL and title are taken from the intent extras when present, and
 * otherwise from the companion fields that newIntent also sets. Load progress flows from
 * MyWebViewChromeClient through the companion's changeProgressValue to the progress bar kept in a
 * companion field, which onDestroy clears.
 */
package es.welrera.activities

import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.centerm.smartpos.aidl.sys.AidlDeviceManager
import es.welrera.R

/**
 * Shows the guide page at mUrl with the title mTitle. Both are set by newIntent.
 */
class UserGuideWebActivity : BaseActivity() {

    override fun getAssets(): AssetManager {
        return resources.assets
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_guide_web)
        // Extras take precedence; when one is missing, the companion value from the last newIntent
        // call stays in use.
        intent.getStringExtra(EXTRA_URL)?.let { mUrl = it }
        intent.getStringExtra(EXTRA_TITLE)?.let { mTitle = it }
        mProgressBar = findViewById<ProgressBar>(R.id.progress_bar)!!
        // WebChromeClient reports progress from 0 to 100, so this max lets the reported values be
        // used unchanged.
        mProgressBar!!.max = 100
        findViewById<WebView>(R.id.web_view).webChromeClient = MyWebViewChromeClient()
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        findViewById<WebView>(R.id.web_view).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.web_view).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.web_view).settings.useWideViewPort = true
        findViewById<WebView>(R.id.web_view).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.web_view).settings.setSupportZoom(true)
        findViewById<WebView>(R.id.web_view).settings.cacheMode = WebSettings.LOAD_DEFAULT
        findViewById<WebView>(R.id.web_view).settings.databaseEnabled = true
        findViewById<WebView>(R.id.web_view).settings.builtInZoomControls = true
        findViewById<WebView>(R.id.web_view).settings.displayZoomControls = true
        findViewById<WebView>(R.id.web_view).settings.javaScriptCanOpenWindowsAutomatically = true
        findViewById<WebView>(R.id.web_view).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.web_view).settings.loadsImagesAutomatically = true

        findViewById<WebView>(R.id.web_view).settings.allowFileAccessFromFileURLs = true
        findViewById<WebView>(R.id.web_view).settings.allowFileAccess = true
        findViewById<WebView>(R.id.web_view).settings.allowUniversalAccessFromFileURLs = true
        findViewById<WebView>(R.id.web_view).settings.allowContentAccess = true
        // postUrl loads the page with a POST request and an empty body, not with a GET.
        findViewById<WebView>(R.id.web_view).postUrl(mUrl,"".toByteArray())
        findViewById<TextView>(R.id.tvToolbarTitleUserGuide).text = mTitle
        findViewById<Toolbar>(R.id.toolbar_with_title).setNavigationOnClickListener {
            // Clears the SSL choices this WebView remembered before the activity closes.
            findViewById<WebView>(R.id.web_view).clearSslPreferences()
            finish()
        }
    }

    override fun onDeviceConnected(deviceManager: AidlDeviceManager?) {

    }

    override fun onDestroy() {
        // The static reference is cleared only if it still points at this activity's bar, so a bar
        // already stored by a newer instance is left in place.
        if (mProgressBar === findViewById<ProgressBar>(R.id.progress_bar)) {
            mProgressBar = null
        }
        super.onDestroy()
    }

    companion object{
        var mUrl = ""
        var mTitle = ""
        private const val EXTRA_URL = "user_guide_url"
        private const val EXTRA_TITLE = "user_guide_title"
        /**
         * Static, so changeProgressValue can reach the bar without an activity reference; it is
         * set in onCreate and cleared in onDestroy.
         */
        private var mProgressBar: ProgressBar? = null
        fun newIntent(context: Context, userGuideUrl: String,title:String): Intent {
            mTitle = title
            mUrl = userGuideUrl
           return Intent(context,UserGuideWebActivity::class.java)
               .putExtra(EXTRA_URL, userGuideUrl)
               .putExtra(EXTRA_TITLE, title)
        }
        /**
         * Does nothing while no bar is stored. For example, 45 sets the bar to 45, and 100 also
         * hides it; the bar is not made visible again here.
         */
        fun changeProgressValue(newProgress: Int){
            if (mProgressBar != null){
                mProgressBar!!.progress = newProgress
                if (mProgressBar!!.progress == 100){
                    mProgressBar!!.visibility = View.GONE
                }
            }
        }
    }
    /**
     * An inner class, so each instance belongs to its activity; it forwards every progress update
     * to changeProgressValue.
     */
    inner class MyWebViewChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            changeProgressValue(newProgress)
        }
    }

}
