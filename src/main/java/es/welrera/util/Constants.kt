/*
 * Holds app-wide settings and codes. The mutable fields keep session data that other code reads
 * and writes: agent id, session, phone, selected dates and profile name. The constants hold
 * request codes, product types, app types and language codes. switchInvalidSession shows a
 * blocking message dialog, then one second later clears stored preferences, opens the login screen
 * and finishes the calling activity.
 */
package es.welrera.util

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import es.welrera.R
import es.welrera.activities.LogInSignUpActivity

object Constants {

     var transactionTypeVoucher : Int = 0
     var agentId = ""
    var session = ""
    var agentPhoneNo = ""

    var operatorCount = 0

    const val paymentCount = 6
    const val carTicketCount = 6
    var mInvalidSession = false
    const val InvalidSessionErrorCode = 1001
    const val TOPUP = 1
    /**
     * Starts at TOPUP (1). It is a var, so other code can reassign it, unlike the const
     * product-type codes around it.
     */
    var transactionTypeTopUp = TOPUP
    const val BILL_PAYMENT = 2
    const val GIFT_CARD = 3
    const val BUS_TICKET = 4

    var chooseDate = ""
    var historyFromDate = ""
    var historyToDate = ""

    const val MERCHANT_APP = 2
    const val USER_APP = 1

    const val DEVICE_TYPE_CONSTATNT = 1
    const val PHONE_NUMBER = "phoneNumber"
    var profileName = ""

    //language
    const val LANG_CHI = "zh"
    const val LANG_ZG = "zu"
    const val LANG_EN = "en"
    const val LANG_UNI = "my"

    const val MAP_ZOOM_IN_SIZE = 16f
    const val MAP_ZOOM_SIZE = 12f
    const val voucherCount = 4

    const val ConnectionFail = "Internet Connection Fail"

    val mSmsPermissionRequest = 100

    var splashTimer = 2000L

    const val ScannerRequestCode = 2020

    const val FORCE_UPDATE_CODE = 9000

    /**
     * Shows the message for one second before logging out. mActivity must still be alive when the
     * delayed block runs, because the block starts an activity from it and then finishes it.
     */
    fun switchInvalidSession(mActivity: Activity, message: String) {
        val dialog = Dialog(mActivity)
        dialog.setContentView(R.layout.dialog_invalid_session)

        // The window is only changed when present, so the dialog keeps a wrap-content size and a
        // transparent background without risking a null dereference.
        if (dialog.window != null) {
            dialog.window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.window!!.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        mActivity.applicationContext, android.R
                            .color.transparent
                    )
                )
            )
        }
        val tvMessage = dialog.findViewById<TextView>(R.id.tvMessage)
        tvMessage.text = message

        // The dialog is non-cancelable, so the user cannot dismiss it before the delayed logout
        // runs.
        dialog.setCancelable(false)
        dialog.show()
        // The no-argument Handler binds to the current thread's Looper. This must therefore be
        // called on a thread that has one, such as the main thread.
        Handler().postDelayed({
            // Preferences are cleared before the login screen starts, so that screen sees no
            // stored agent.
            PreferenceUtils.logout()
            mActivity.startActivity(LogInSignUpActivity.newIntent(mActivity.applicationContext))
            dialog.dismiss()
            mActivity.finish()
        }, 1000)
    }
}
