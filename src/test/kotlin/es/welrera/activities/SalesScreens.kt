package es.welrera.activities

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import es.welrera.AppHost
import es.welrera.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The way through the sale screens as a user goes, after the login (SignIn.login): screens opened from the intents
 * the app starts, laid out; their rows and dialogs. Shared by the sales tests.
 */
object SalesScreens {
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
