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
import com.cyvelor.onlinestore.activity.LoginActivity
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.activity.VerifyOTPActivity
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import es.welrera.AppHost
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** What the store's tests share: the store's start, a sign-in, screens it opens, list rows, scrolling, dialogs. */
object StoreBrowsing {
    private const val WIDTH = 320
    private const val HEIGHT = 470

    /** The host's start. */
    fun startHost() = AppHost.start()

    /**
     * The host's stop, once every request the screens sent has its answer handled: a late answer would reach the
     * next test's main looper (OkHttp names a thread after the call it runs, "OkHttp http://...").
     */
    fun stopHost() {
        AppHost.waitUntil {
            Thread.getAllStackTraces().keys.none { it.name.startsWith("OkHttp http") } && shadowOf(Looper.getMainLooper()).isIdle
        }
        AppHost.stop()
    }

    /** The store from its launcher entry, with no customer signed in, on its home tab. */
    fun startStore(): MainActivity {
        controllers.clear()
        val store = AppHost.launch(".onlinestore.activity.MainActivity").setup().get() as MainActivity
        PreferenceUtil.setClear()
        layout(store)
        return store
    }

    /** Login screen, as the account tab's sign-up button opens it (from the home tab, once it has its answer). */
    fun openLogin(main: MainActivity): LoginActivity {
        homeShown(main)
        tab(main, R.id.navigation_account)
        click(main, R.id.btn_sign_up)
        return follow(main, LoginActivity::class.java)
    }

    /** Types the phone on the login screen and signs in; the OTP screen, once the server has texted the code. */
    fun enterPhone(login: LoginActivity, phone: String): VerifyOTPActivity {
        type(login, R.id.et_phone_no, phone)
        click(login, R.id.btn_login)
        val verify = follow(login, VerifyOTPActivity::class.java)
        AppHost.waitUntil { AppHost.server.sms().lastOtpTo(phone) != null }
        return verify
    }

    /**
     * Signs in as [phone] the way a customer does (the account tab's sign-up button, LoginActivity,
     * VerifyOTPActivity with the OTP the server texted); answers the store VerifyOTPActivity opens, once its home
     * tab has its answer.
     */
    fun signIn(phone: String): MainActivity {
        val verify = enterPhone(openLogin(startStore()), phone)
        type(verify, R.id.et_otp, AppHost.server.sms().lastOtpTo(phone)!!)
        click(verify, R.id.btn_verify_otp)
        return follow(verify, MainActivity::class.java).also { homeShown(it) }
    }

    /** Waits until the home tab of [main] has the server's answer (its categories). */
    fun homeShown(main: MainActivity) =
        AppHost.waitUntil { (main.findViewById<RecyclerView>(R.id.rv_category)?.adapter?.itemCount ?: 0) > 0 }

    fun tab(main: Activity, itemId: Int) {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation_store).selectedItemId = itemId
        idle()
        layout(main)
    }

    /**
     * From the home tab (once it has its answer) or the account tab, taps the account tab's services grid entry [label] (shop address,
     * notifications, help, language, setting), once the tab shows the signed-in customer's profile.
     */
    fun service(main: MainActivity, label: Int) {
        if (main.findViewById<View>(R.id.rv_category) != null) homeShown(main)
        tab(main, R.id.navigation_account)
        if (PreferenceUtil.isLoggedIn()) AppHost.waitUntil { text(main, R.id.tv_profile_name).isNotEmpty() }
        val wanted = main.getString(label)
        rows(main.findViewById(R.id.rv_profile_services)).first { text(it, R.id.tv_order_text) == wanted }.performClick()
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

    private val controllers = mutableMapOf<Activity, ActivityController<*>>()

    /** The screen [from] started last, created and shown as Android would. */
    fun next(from: Activity): Activity = open(started(from))

    /** Waits until [from] starts [cls], then opens that screen as [next] does. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        AppHost.waitUntil { shadowOf(from).peekNextStartedActivity()?.component?.className == cls.name }
        return cls.cast(next(from))
    }

    fun started(from: Activity): Intent =
        checkNotNull(shadowOf(from).nextStartedActivity) { "${from.javaClass.simpleName} started nothing" }

    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity {
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        controllers[controller.get()] = controller
        val screen = controller.setup().get()
        layout(screen)
        return screen
    }

    /** The user comes back to [screen] (a screen opened here) from the one above it. */
    fun back(screen: Activity) {
        controllers.getValue(screen).pause().resume()
        idle()
    }

    fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

    /** All rows [list] holds (it gets the room it asks for). */
    fun rows(list: RecyclerView): List<View> {
        val across = (list.layoutManager as LinearLayoutManager).orientation == RecyclerView.HORIZONTAL
        list.measure(if (across) 0 else View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** Waits until [list] holds [count] rows, then answers them. */
    fun rows(list: RecyclerView, count: Int): List<View> {
        await(count) { list.adapter?.itemCount }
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

    /** The message of the newest store error dialog still showing (BaseActivity's dialog_error), or null. */
    fun errorShown(): String? = errorsShowing().lastOrNull()

    fun errorDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && it.findViewById<View?>(R.id.tv_dialog_error_message) != null
    }
}
