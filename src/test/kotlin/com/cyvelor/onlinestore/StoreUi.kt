package com.cyvelor.onlinestore

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.activity.LoginActivity
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.activity.VerifyOTPActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import es.welrera.AppHost
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** What the store's tests do as a user: start the store, change tabs, follow screens, sign in through the real login. */
object StoreUi {
    /** The store's launcher entry, set up and shown. */
    fun start(): MainActivity = AppHost.launch(".onlinestore.activity.MainActivity").setup().visible().get() as MainActivity

    fun tab(main: MainActivity, itemId: Int) {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation_store).selectedItemId = itemId
        AppHost.waitUntil { main.supportFragmentManager.executePendingTransactions(); true }
    }

    /** Waits until [from] starts [cls], then opens that screen the way the system would. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T = open(from, cls).get()

    /** [follow], answering the screen's controller (to pause and resume it). */
    fun <T : Activity> open(from: Activity, cls: Class<T>): ActivityController<T> {
        val shadow = shadowOf(from)
        AppHost.waitUntil { shadow.peekNextStartedActivity()?.component?.className == cls.name }
        return Robolectric.buildActivity(cls, shadow.nextStartedActivity).setup().visible()
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** The message of the newest error dialog the app shows (BaseActivity's dialog_error), or null. */
    fun errorMessage(): String? = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .mapNotNull { it.findViewById<TextView?>(R.id.tv_dialog_error_message)?.text?.toString() }.lastOrNull()

    fun errorDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && it.findViewById<View?>(R.id.tv_dialog_error_message) != null
    }

    /** Login screen, as the account tab's sign-in button opens it. */
    fun openLogin(main: MainActivity): LoginActivity {
        tab(main, R.id.navigation_account)
        click(main, R.id.btn_sign_up)
        return follow(main, LoginActivity::class.java)
    }

    /** Phone on LoginActivity, then the OTP the server texted on VerifyOTPActivity; the store that opens after. */
    fun signIn(phone: String, main: MainActivity = start()): MainActivity {
        val otpScreen = enterPhone(openLogin(main), phone)
        val otp = AppHost.server.sms().lastOtpTo(phone)!!
        type(otpScreen, R.id.et_otp, otp)
        click(otpScreen, R.id.btn_verify_otp)
        return follow(otpScreen, MainActivity::class.java)
    }

    /** Types the phone on the login screen and signs in; the OTP screen, once the server has texted the code. */
    fun enterPhone(login: LoginActivity, phone: String): VerifyOTPActivity {
        type(login, R.id.et_phone_no, phone)
        click(login, R.id.btn_login)
        val otpScreen = follow(login, VerifyOTPActivity::class.java)
        AppHost.waitUntil { AppHost.server.sms().lastOtpTo(phone) != null }
        return otpScreen
    }

    /** The rows [list] holds once laid out (all of them: the list gets the room it asks for). */
    fun rows(list: RecyclerView): List<View> {
        val lm = list.layoutManager as LinearLayoutManager
        val across = lm.orientation == RecyclerView.HORIZONTAL && lm !is GridLayoutManager
        list.measure(if (across) 0 else View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** Waits until [list] holds [count] rows, then answers them. */
    fun rows(list: RecyclerView, count: Int): List<View> {
        AppHost.waitUntil { list.adapter != null && list.adapter!!.itemCount == count }
        return rows(list)
    }

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    /** Taps the account tab's services grid entry [label] (shop address, notifications, help, language, setting). */
    fun service(main: MainActivity, label: Int) {
        tab(main, R.id.navigation_account)
        val wanted = main.getString(label)
        rows(main.findViewById(R.id.rv_profile_services)).first { text(it, R.id.tv_order_text) == wanted }.performClick()
    }
}
