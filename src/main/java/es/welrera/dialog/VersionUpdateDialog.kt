/*
 * Tells the user about an app update using a CheckVersionUpdateVO and, on request, opens the app's
 * store page. onCreateView shows a fixed title and the VO's message rendered as HTML. It wires
 * Cancel to dismiss and Update to gotoPlayStore. gotoPlayStore uses isAppInstalled to choose
 * between the VO's store URL and its web link, and reports any launch failure with a toast. The
 * dialog stays open after Update; only Cancel closes it.
 */
package es.welrera.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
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

import es.welrera.R
import es.welrera.data.vos.CheckVersionUpdateVO
import es.welrera.delegates.VersionUpdateDelegate

class VersionUpdateDialog(
    delegate: VersionUpdateDelegate,
    versionUpdateVO: CheckVersionUpdateVO
) : DialogFragment() {
    private val versionUpdateVO: CheckVersionUpdateVO = versionUpdateVO
    private var mTitle: String = "Information"
    /**
     * Taken from the VO when the dialog is constructed and may be null, which the HTML step below
     * handles.
     */
    private var mDescription: String? = versionUpdateVO.versionCheckMessage
    val delegate : VersionUpdateDelegate = delegate

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.dialog_version_update, container, false)

        root.findViewById<TextView>(R.id.tvTitle).text = mTitle
        // If mDescription is null, the !! throws and the catch sets the raw value instead; the
        // same fallback covers any failure while parsing the HTML.
        try {
            root.findViewById<TextView>(R.id.tvDescription).text =
                HtmlCompat.fromHtml(mDescription!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        catch (e : Exception) {
            root.findViewById<TextView>(R.id.tvDescription).text =
                mDescription
        }
        root.findViewById<MaterialButton>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        root.findViewById<MaterialButton>(R.id.btn_update).setOnClickListener {
            // A null playStoreUrl or webLinkUrl is passed as empty, so starting it fails inside the
            // try in gotoPlayStore.
            gotoPlayStore(context!!,versionUpdateVO.playStoreUrl ?: "",versionUpdateVO.webLinkUrl ?: "")
        }
        return root
    }

    override fun onStart() {
        super.onStart()

        val dialog: Dialog? = dialog
        if (dialog != null) {
            // Same styling as the other dialogs: a transparent window background so the layout's
            // shape shows, full width and content height.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context!!, android.R.color.transparent)))

            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    fun gotoPlayStore(context: Context, playStoreUrl: String, webLinkUrl: String) {
        try {
            // When the store app is installed and enabled, the store URL is opened; otherwise the
            // web link is. For example, with the store disabled, isAppInstalled returns false and
            // webLinkUrl is used.
            if (isAppInstalled(context, "com.android.vending")) {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            playStoreUrl
                        )
                    )
                )
            } else context.startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        webLinkUrl
                    )
                )
            )
        } catch (e: java.lang.Exception) {
            // Any exception from parsing or starting the activity, such as no activity handling
            // the URI, ends in this toast instead of propagating.
            Toast.makeText(context, "Please check url ", Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun isAppInstalled(context: Context, packageName: String): Boolean {
        val packageManager =
            context.packageManager
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // yields false. An installed package is reported by its enabled flag, so a disabled one
        // also yields false.
        return try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            applicationInfo.enabled
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }
}
