/*
 * Shows the versionCheckMessage of an ErrorVO and an update button that opens a store or web link.
 * The title and the whole ErrorVO are saved as a Gson JSON string in onSaveInstanceState and
 * parsed back in onCreate, after which mDescription is re-read from the restored object.
 * onCreateView renders the description as HTML when it can, and the update button passes the URLs
 * to gotoPlayStore, which picks one by checking whether the package com.android.vending is
 * installed and enabled.
 */
package es.welrera.dialog

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import es.welrera.R
import es.welrera.data.vos.ErrorVO

/**
 * Both parameters have defaults, so a no-argument constructor exists; errorVO is a public var that
 * onCreate may replace.
 */
class ForceUpdateDialog(
    private var mTitle: String = "",
    var errorVO: ErrorVO = ErrorVO(0, "")
) : DialogFragment() {

    /**
     * Read at construction, and again when the dialog is rebuilt; may be null when the server
     * sends no message.
     */
    private var mDescription: String? = errorVO.versionCheckMessage

    /**
     * mDescription must be refreshed after errorVO is replaced, because its initializer ran
     * against the constructor's errorVO.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            mTitle = it.getString("title", mTitle)
            errorVO = Gson().fromJson(it.getString("errorVO"), ErrorVO::class.java)
            mDescription = errorVO.versionCheckMessage
        }
    }

    /**
     * errorVO is serialised whole, so the URLs as well as the message survive recreation without
     * separate keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", mTitle)
        outState.putString("errorVO", Gson().toJson(errorVO))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_force_update, container, false)
        findViewById<TextView>(view, R.id.tvTitle).text = mTitle
        // Flag 0 is HtmlCompat.FROM_HTML_MODE_LEGACY; a null description makes the !! throw, and
        // the catch then sets the plain value instead.
        try {
            findViewById<TextView>(view, R.id.tvDescription).text =
                HtmlCompat.fromHtml(mDescription!!, 0)
        } catch (e: Exception) {
            findViewById<TextView>(view, R.id.tvDescription).text = mDescription
        }

        findViewById<MaterialButton>(view, R.id.btn_update).setOnClickListener {
            // A null URL in errorVO is passed as empty, so starting it fails inside the try in
            // gotoPlayStore.
            gotoPlayStore(
                context!!,
                errorVO.playStoreUrl ?: "",
                errorVO.huaweiAppStoreUrl ?: "",
                errorVO.webLinkUrl ?: ""
            )
        }
        return view
    }

    private fun <T : View> findViewById(view: View, id: Int): T {
        return view.findViewById(id)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // set transparent dialog background, set width to full screen
            dialog.window!!.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        context!!, android.R.color.transparent
                    )
                )
            )
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
    /**
     * Chooses the URL by the installed check: true opens playStoreUrl, false opens webLinkUrl; any
     * exception from parsing or starting the activity, such as no app handling the intent, ends in
     * a short toast.
     */
    fun gotoPlayStore(
        context: Context,
        playStoreUrl: String,
        huaweiStoreUrl: String,
        webLinkUrl: String
    ) {
        try {
            if (isAppInstalled(context, "com.android.vending")) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)))
            } else {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webLinkUrl)))
            }
        } catch (e: Exception) {
            Toast.makeText(context, "Please check url ", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns true only when the package is found and its ApplicationInfo is enabled; a missing
     * package throws NameNotFoundException, which is logged and leaves false.
     */
    private fun isAppInstalled(context: Context, packageName: String): Boolean {
        val pm: PackageManager = context.getPackageManager()
        var appInstalled = false
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            val ai: ApplicationInfo = pm.getApplicationInfo(packageName, 0)
            appInstalled = ai.enabled
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appInstalled
    }
}
