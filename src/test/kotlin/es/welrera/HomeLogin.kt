package es.welrera

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import es.welrera.activities.LogInSignUpActivity
import es.welrera.activities.MainActivity
import es.welrera.stubserver.StubServer
import es.welrera.util.PreferenceUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.InputStreamReader
import java.net.URI
import java.nio.file.Files

/**
 * Shared steps of the home / profile / drawer tests: the real login from the launcher, and the
 * taps the user makes inside MainActivity.
 */
object HomeLogin {

    /** Launcher, English, OK, login id + phone, then MainActivity as the login starts it (profile loaded). */
    fun login(loginId: String = "agent01", phone: String = "09420000001", profile: Boolean = true): ActivityController<MainActivity> {
        PreferenceUtils.logout()
        val chooser = AppHost.launch(".LanguageChooseActivity").setup().get()
        val list = chooser.findViewById<RecyclerView>(R.id.rv_language)
        list.measure(0, 0); list.layout(0, 0, 720, 1280)
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.cv_language).performClick()
        chooser.findViewById<View>(R.id.bt_ok).performClick()
        val login = Robolectric.buildActivity(LogInSignUpActivity::class.java, startedIntent(chooser, LogInSignUpActivity::class.java))
            .setup().get()
        login.findViewById<EditText>(R.id.login_id_edttxt).setText(loginId)
        login.findViewById<EditText>(R.id.phone_edttxt).setText(phone)
        login.findViewById<View>(R.id.login_btn).performClick()
        return open(startedIntent(login, MainActivity::class.java), profile)
    }

    /** MainActivity from [intent], visible, once its profile call has answered (unless [profile] is false). */
    fun open(intent: Intent, profile: Boolean = true): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup().visible()
        if (profile) AppHost.waitUntil { controller.get().currentAccountLevel != null }
        return controller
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
