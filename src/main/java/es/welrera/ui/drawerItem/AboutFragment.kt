/*
 * Fragment that shows a remote page in a WebView and runs its scripts.
 */
package es.welrera.ui.drawerItem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import es.welrera.R

class AboutFragment : Fragment() {
    companion object {
        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View
        view = inflater.inflate(R.layout.fragment_about, container, false)
        // Get WebView from XML Layout
        view.findViewById<WebView>(R.id.web_view).webViewClient = WebViewClient()
        // The WebViewClient set just above keeps link navigation inside this WebView rather than
        // opening a browser; JavaScript is turned on so the page's scripts run.
        view.findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
        // The page is requested again each time the view is created.
        view.findViewById<WebView>(R.id.web_view).loadUrl("https://203.0.113.10/sgadmin/aboutUs.html")
        return view
    }
}
