/*
 * Displays a PDF from a link. onCreate loads the URL from the pdf_url extra into a WebView, and a
 * chrome client drives the progress bar. The download listener sends whatever the WebView will not
 * render to openExternally, which starts an ACTION_VIEW intent or shows a toast when no app takes
 * it.
 */
package es.welrera.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import es.welrera.R

/**
 * Shows a receipt PDF from its URL in a WebView. A URL the WebView offers as a download instead
 * of showing it is handed on to a PDF viewer app.
 */
class PdfWebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_web_view)
        // A missing extra becomes an empty string, which is still passed to loadUrl.
        val url = intent.getStringExtra(EXTRA_PDF_URL).orEmpty()

        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        progressBar.max = 100
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        // A plain WebViewClient keeps opened links inside this WebView instead of handing them to
        // a browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                // Example: a progress of 40 shows the bar at 40 of 100, and a progress of 100
                // hides it.
                progressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }
        }
        webView.setDownloadListener { downloadUrl, _, _, mimeType, _ ->
            openExternally(downloadUrl, mimeType)
        }
        webView.loadUrl(url)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    private fun openExternally(url: String, mimeType: String?) {
        val view = Intent(Intent.ACTION_VIEW)
        // A blank or missing MIME type is replaced by application/pdf, so a PDF viewer can still
        // be matched.
        view.setDataAndType(Uri.parse(url), if (mimeType.isNullOrBlank()) "application/pdf" else mimeType)
        try {
            startActivity(view)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No app can open this receipt", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        private const val EXTRA_PDF_URL = "pdf_url"

        fun newIntent(context: Context, pdfUrl: String): Intent {
            val intent = Intent(context, PdfWebViewActivity::class.java)
            intent.putExtra(EXTRA_PDF_URL, pdfUrl)
            return intent
        }
    }
}
