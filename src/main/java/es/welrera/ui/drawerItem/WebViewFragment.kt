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
         * One field is shared by every instance and holds the last newInstance call's URL. Each
         * fragment loads the URL kept in its own arguments, which a recreated fragment keeps too.
         */
        var strUrl : String = ""
        fun newInstance(weburl: String) : WebViewFragment{
            strUrl = weburl
            return WebViewFragment().apply { arguments = Bundle().apply { putString("url", weburl) } }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_about, container, false)

        // With a WebViewClient set, link taps load inside this WebView.
        view.findViewById<WebView>(R.id.web_view).webViewClient = WebViewClient()
        view.findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
        view.findViewById<WebView>(R.id.web_view).loadUrl(arguments?.getString("url") ?: strUrl)
        return view
    }



}
