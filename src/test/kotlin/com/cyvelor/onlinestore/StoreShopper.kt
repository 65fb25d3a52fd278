package com.cyvelor.onlinestore

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import es.welrera.AppHost
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

/** The moves the store's tests share: a customer's sign-in, tabs, list rows, the next screen. */
object StoreShopper {
    /**
     * Starts the store from its launcher entry and signs in as [phone] the way a customer does (the
     * account tab's sign-up button, LoginActivity, VerifyOTPActivity with the OTP the server texted);
     * answers the store that VerifyOTPActivity opens.
     */
    fun signIn(phone: String): MainActivity {
        controllers.clear()
        retrofitAnswersOnMainLooper()
        val start = AppHost.launch(".onlinestore.activity.MainActivity").setup().get()
        PreferenceUtil.setClear()
        tab(start, R.id.navigation_account)
        start.findViewById<View>(R.id.btn_sign_up).performClick()
        val login = next(start)
        login.findViewById<EditText>(R.id.et_phone_no).setText(phone)
        login.findViewById<View>(R.id.btn_login).performClick()
        AppHost.waitUntil { login.isFinishing }
        val verify = next(login)
        AppHost.waitUntil { AppHost.server.sms().lastOtpTo(phone) != null }
        verify.findViewById<EditText>(R.id.et_otp).setText(AppHost.server.sms().lastOtpTo(phone))
        verify.findViewById<View>(R.id.btn_verify_otp).performClick()
        AppHost.waitUntil { verify.isFinishing }
        return next(verify) as MainActivity
    }

    /**
     * Retrofit hands an enqueued call's answer to the main looper only when it finds itself on Android
     * (java.vm.name "Dalvik", read once); under Robolectric it would call back on OkHttp's threads, where the
     * screens can't touch their views. Give it its Android platform.
     */
    private fun retrofitAnswersOnMainLooper() {
        val field = Class.forName("retrofit2.Platform").getDeclaredField("PLATFORM").apply { isAccessible = true }
        val android = Class.forName("retrofit2.Platform\$Android")
        if (android.isInstance(field.get(null))) return
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }
            .get(null) as sun.misc.Unsafe
        val value = android.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value)
    }

    /** Taps the bottom navigation's [itemId] and lets the fragment come up. */
    fun tab(main: Activity, itemId: Int) {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation_store).selectedItemId = itemId
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val controllers = mutableMapOf<Activity, ActivityController<*>>()

    /** The screen [from] started last, created and shown as Android would. */
    fun next(from: Activity): Activity =
        open(checkNotNull(shadowOf(from).nextStartedActivity) { "${from.javaClass.simpleName} started nothing" })

    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity {
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        controllers[controller.get()] = controller
        return controller.setup().get()
    }

    /** The user comes back to [screen] (a screen opened here) from the one above it. */
    fun back(screen: Activity) {
        controllers.getValue(screen).pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The rows [list] holds once laid out (all of them: the list gets the room it asks for). */
    fun rows(list: RecyclerView): List<View> {
        val across = (list.layoutManager as LinearLayoutManager).orientation == RecyclerView.HORIZONTAL
        list.measure(if (across) 0 else View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** Waits until [list] shows [count] rows, then answers them. */
    fun rowsOnce(list: RecyclerView, count: Int): List<View> {
        AppHost.waitUntil { list.adapter!!.itemCount == count }
        return rows(list)
    }

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    fun text(screen: Activity, id: Int): String = screen.findViewById<TextView>(id).text.toString()

    /** The user picks row [position] of [spinner]; the spinner reports it at its next layout. */
    fun choose(spinner: Spinner, position: Int) {
        spinner.setSelection(position)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The message of the store's error dialog (BaseActivity.showErrorDialog) on top, if one shows. */
    fun errorShown(): String? {
        val dialog: Dialog = ShadowAlertDialog.getLatestAlertDialog() ?: return null
        if (!dialog.isShowing) return null
        return dialog.findViewById<TextView>(R.id.tv_dialog_error_message)?.text?.toString()
    }
}
