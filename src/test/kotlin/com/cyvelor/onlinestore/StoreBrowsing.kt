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
import org.robolectric.shadows.ShadowDialog

/** What the browsing tests share: the store's start, screens it opens, list rows, scrolling, a sign-in. */
object StoreBrowsing {
    private const val WIDTH = 320
    private const val HEIGHT = 470

    /** The host's start. */
    fun startHost() = AppHost.start()

    /** The store from its launcher entry, with no customer signed in, on its home tab. */
    fun startStore(): MainActivity {
        val store = AppHost.launch(".onlinestore.activity.MainActivity").setup().get() as MainActivity
        PreferenceUtil.setClear()
        layout(store)
        return store
    }

    /**
     * Signs in as [phone] the way a customer does (the account tab's sign-up button, LoginActivity,
     * VerifyOTPActivity with the OTP the server texted); answers the store VerifyOTPActivity opens.
     */
    fun signIn(phone: String): MainActivity {
        val start = startStore()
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

    fun tab(main: Activity, itemId: Int) {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation_store).selectedItemId = itemId
        idle()
        layout(main)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lays the screen out at the device's size (pagers make their pages, spinners report their selection). */
    fun layout(screen: Activity) = layout(screen.window.decorView)

    fun layout(dialog: Dialog) = layout(dialog.window!!.decorView)

    private fun layout(root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, WIDTH, HEIGHT)
        idle()
    }

    /** The screen [from] started last, created and shown as Android would. */
    fun next(from: Activity): Activity = open(started(from))

    fun started(from: Activity): Intent =
        checkNotNull(shadowOf(from).nextStartedActivity) { "${from.javaClass.simpleName} started nothing" }

    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity {
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            .setup().get()
        layout(screen)
        return screen
    }

    /** All rows [list] holds (it gets the room it asks for). */
    fun rows(list: RecyclerView): List<View> {
        val across = (list.layoutManager as LinearLayoutManager).orientation == RecyclerView.HORIZONTAL
        list.measure(if (across) 0 else View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** Waits until [list] holds [count] rows, then answers them. */
    fun rows(list: RecyclerView, count: Int): List<View> {
        await(count) { list.adapter!!.itemCount }
        return rows(list)
    }

    /** The texts of view [id] in [list]'s rows, once it holds [count] rows. */
    fun texts(list: RecyclerView, count: Int, id: Int): List<String> = rows(list, count).map { text(it, id) }

    /** Waits until the texts of view [id] in [list]'s rows are [expected]. */
    fun awaitTexts(list: RecyclerView, id: Int, expected: List<String>) =
        await(expected) { rows(list).map { text(it, id) } }

    /** Runs the main looper until [actual] gives [expected]; else fails showing what it gives. */
    fun <T> await(expected: T, actual: () -> T) {
        try {
            AppHost.waitUntil { actual() == expected }
        } catch (e: IllegalStateException) {
            org.junit.Assert.assertEquals(expected, actual())
        }
    }

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    fun text(screen: Activity, id: Int): String = screen.findViewById<TextView>(id).text.toString()

    /** The user flicks [list] (laid out on the screen) down to its end, from a little above it. */
    fun scrollToEnd(screen: Activity, list: RecyclerView) {
        list.requestLayout()
        layout(screen)
        list.scrollBy(0, -50)
        list.scrollBy(0, 100_000)
        idle()
    }

    /** The user picks row [position] of [spinner] on [screen]. */
    fun choose(root: View, spinner: Spinner, position: Int) {
        // the spinner reports the selection once, on the main looper (Robolectric's setSelection(int) reports it
        // at once and again when the spinner lays out)
        spinner.setSelection(position, false)
        layout(root)
    }

    fun choose(screen: Activity, spinner: Spinner, position: Int) = choose(screen.window.decorView, spinner, position)

    /** How many dialogs have shown so far (every request shows the loading dialog). */
    fun dialogsShown(): Int = ShadowDialog.getShownDialogs().size

    /** The messages of the store's error dialogs still showing. */
    fun errorsShowing(): List<String> = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .mapNotNull { it.findViewById<TextView>(R.id.tv_dialog_error_message)?.text?.toString() }

    /** The message of the store's error dialog on top, once one shows. */
    fun errorShown(): String? {
        val dialog = ShadowDialog.getLatestDialog() ?: return null
        if (!dialog.isShowing) return null
        return dialog.findViewById<TextView>(R.id.tv_dialog_error_message)?.text?.toString()
    }
}
