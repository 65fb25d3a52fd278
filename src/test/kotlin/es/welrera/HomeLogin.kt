package es.welrera

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import es.welrera.activities.MainActivity
import es.welrera.fragments.V2HomeFragment
import es.welrera.stubserver.StubServer
import es.welrera.ui.profile.ProfileFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.InputStreamReader
import java.net.URI
import java.nio.file.Files

/**
 * Shared steps of the home / profile / drawer tests: MainActivity opened from an intent, and the taps the user
 * makes inside it. (The login itself is SignIn.login.)
 */
object HomeLogin {

    /** MainActivity from [intent], visible, once its profile and its home's calls have answered (unless [profile] is false). */
    fun open(intent: Intent, profile: Boolean = true): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup().visible()
        if (profile) AppHost.waitUntil { controller.get().currentAccountLevel != null && homeAnswered(controller.get()) }
        return controller
    }

    /** The home tab shows the server's answers: the agent's profile, then the home data (the spinner is gone). */
    fun homeAnswered(main: MainActivity): Boolean {
        val home = content(main) as? V2HomeFragment ?: return false
        return home.currentAccountLevel != null && home.mView.findViewById<View>(R.id.progress_loading).visibility == View.GONE
    }

    /** The next activity [from] started whose class is [cls] (waits for it; others are skipped). */
    fun startedIntent(from: Activity, cls: Class<*>): Intent {
        var found: Intent? = null
        AppHost.waitUntil {
            while (found == null) {
                val next = shadowOf(from).nextStartedActivity ?: break
                if (next.component?.className == cls.name) found = next
            }
            found != null
        }
        return found!!
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps a drawer item. */
    fun drawer(main: MainActivity, itemId: Int) {
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(itemId, 0)
        idle()
    }

    /** Taps a bottom tab. */
    fun tab(main: MainActivity, itemId: Int) {
        main.findViewById<BottomNavigationView>(R.id.bottom_app_bar).findViewById<View>(itemId).performClick()
        idle()
    }

    fun content(main: MainActivity): Fragment? = main.supportFragmentManager.findFragmentById(R.id.content_main)

    /** The names on the profile tab's dashboard (bottom bar "profile"). */
    fun dashboard(main: MainActivity): RecyclerView {
        main.findViewById<BottomNavigationView>(R.id.bottom_app_bar).selectedItemId = R.id.app_bar_profile
        shadowOf(Looper.getMainLooper()).idle()
        val profile = main.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        return profile.requireView().findViewById(R.id.rv_dashboardList)
    }

    /** Taps the profile dashboard's item [name]. */
    fun openFromDashboard(main: MainActivity, name: String) = Pickers.tap(dashboard(main), R.id.tv_dashboardItemName, name)

    /** The text of the dialog shown under the tag "Dialog", once it is there. */
    fun dialogText(fm: () -> FragmentManager, id: Int = R.id.tvDescription): String {
        AppHost.waitUntil { (fm().findFragmentByTag("Dialog") as? DialogFragment)?.view != null }
        return (fm().findFragmentByTag("Dialog") as DialogFragment).requireView().findViewById<TextView>(id).text.toString()
    }

    /** Restarts the stand-in server on its port from the seed as [edit] changes it. */
    fun restartServer(edit: (JsonObject) -> Unit) {
        val seed = StubServer::class.java.getResourceAsStream("/seed.json")!!.use {
            JsonParser().parse(InputStreamReader(it, Charsets.UTF_8)).asJsonObject
        }
        edit(seed)
        val file = Files.createTempFile("seed", ".json")
        Files.write(file, seed.toString().toByteArray(Charsets.UTF_8))
        AppHost.server.stop()
        AppHost.server = StubServer.start(URI(System.getProperty("agent.baseUrl")).port, file)
    }
}
