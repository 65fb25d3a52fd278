package es.welrera.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import es.welrera.AppHost
import es.welrera.R
import es.welrera.fragments.V2HomeFragment
import es.welrera.util.PreferenceUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The way to the sale screens as a user goes: launcher, English, real login of a seeded agent, MainActivity's home;
 * then screens opened from the intents the app starts. Shared by the sales tests.
 */
object SalesScreens {
    /** The home screen's controller, to pause and resume it as leaving and coming back would. */
    lateinit var homeController: ActivityController<MainActivity>

    /** Logs [loginId] in through the launcher and the login screen; returns MainActivity once home has its profile. */
    fun home(loginId: String = "agent01", phone: String = "09420000001"): MainActivity {
        PreferenceUtils.logout()
        val language = AppHost.launch(".LanguageChooseActivity").setup().visible().get()
        layout(language)
        val languages = language.findViewById<RecyclerView>(R.id.rv_language)
        languages.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.cv_language).performClick()
        language.findViewById<View>(R.id.bt_ok).performClick()
        val login = open<LogInSignUpActivity>(language)
        login.findViewById<EditText>(R.id.login_id_edttxt).setText(loginId)
        login.findViewById<EditText>(R.id.phone_edttxt).setText(phone)
        login.findViewById<View>(R.id.login_btn).performClick()
        var main: Intent? = null
        // (the screen's SMS permission request comes first)
        AppHost.waitUntil {
            main = shadowOf(login).nextStartedActivity
            main?.component?.className == MainActivity::class.java.name
        }
        homeController = Robolectric.buildActivity(MainActivity::class.java, main).setup().visible()
        val home = homeController.get()
        val fragment = home.supportFragmentManager.fragments.filterIsInstance<V2HomeFragment>().single()
        AppHost.waitUntil { fragment.currentAccountLevel != null }
        layout(home)
        return home
    }

    /** Opens, as Android would, the next screen [from] started (it must be of type [T]). */
    inline fun <reified T : Activity> open(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        shadowOf(from).clearNextStartedActivities()
        check(intent?.component?.className == T::class.java.name) { "started ${intent?.component}, not ${T::class.java.name}" }
        val activity = Robolectric.buildActivity(T::class.java, intent).setup().visible().get()
        layout(activity)
        return activity
    }

    /** Measures and lays out the window, so lists bind their rows, then runs what that posted. */
    fun layout(activity: Activity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Lays out until [done] holds (answers from the server arrive in between). */
    fun settle(activity: Activity, done: () -> Boolean) = AppHost.waitUntil { layout(activity); done() }

    /** The row at [position] of [list], laid out. */
    fun row(activity: Activity, list: RecyclerView, position: Int): View {
        settle(activity) { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The dialog fragment of type [T] now showing in [activity] (or one of its fragments). */
    inline fun <reified T : DialogFragment> dialog(activity: FragmentActivity): T? = dialog(activity, T::class.java)

    fun <T : DialogFragment> dialog(activity: FragmentActivity, type: Class<T>): T? {
        fun find(fragments: List<Fragment>): T? = fragments.filter { type.isInstance(it) && it.isAdded }.map { type.cast(it) }
            .firstOrNull() ?: fragments.firstNotNullOfOrNull { find(it.childFragmentManager.fragments) }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return find(activity.supportFragmentManager.fragments)
    }

    fun text(dialog: DialogFragment, id: Int): String = dialog.requireView().findViewById<TextView>(id).text.toString()
}
