package es.welrera.ui.drawerItem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import es.welrera.R

class WebViewFragment :Fragment(){

    companion object{
        /**
         * One field is shared by every instance and is not kept in the fragment arguments. The
         * last newInstance call decides the URL, including for recreated fragments.
         */
        var strUrl : String = ""
        fun newInstance(weburl: String) : WebViewFragment{
            strUrl = weburl
            return WebViewFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_about, container, false)

        // With a WebViewClient set, link taps load inside this WebView.
        view.findViewById<WebView>(R.id.web_view).webViewClient = WebViewClient()
        view.findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
        view.findViewById<WebView>(R.id.web_view).loadUrl(strUrl)
        return view
    }



}
