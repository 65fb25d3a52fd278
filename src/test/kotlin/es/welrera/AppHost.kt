package es.welrera

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import com.centerm.smartpos.standin.StandInDeviceManager
import com.google.firebase.provider.FirebaseInitProvider
import es.welrera.stubserver.StubServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.URI

/**
 * What the Android host does at a start that Robolectric leaves to the test: the stand-in server (every base URL
 * pointed at it), manifest providers, the POS terminal's system service (its stand-in), launcher lookup.
 */
object AppHost {
    lateinit var device: StandInDeviceManager
    lateinit var server: StubServer

    /**
     * Starts the server afresh from its seed on the port that agent.baseUrl names (the build sets it before the
     * application is created, so every base URL points here), then the host's parts.
     */
    fun start() {
        if (this::server.isInitialized) server.stop() // a test that left its server running would hold the port
        server = StubServer.start(URI(System.getProperty("agent.baseUrl")).port)
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "es.welrera.firebaseinitprovider")
        device = StandInDeviceManager()
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            ComponentName("com.centerm.smartposservice", "ManagerService"), device)
    }

    fun stop() = server.stop()

    /**
     * [shown] as the system brings it back in a new process: its state saved, it destroyed, [clear] resetting the
     * statics that process would not have, then a new one built from the same intent and that state.
     */
    inline fun <reified T : Activity> restartProcess(shown: ActivityController<T>, clear: () -> Unit): ActivityController<T> {
        val saved = Bundle()
        val intent = shown.get().intent
        shown.saveInstanceState(saved).pause().stop().destroy()
        clear()
        return Robolectric.buildActivity(T::class.java, intent).setup(saved)
    }

    /** Runs the main looper until [done] holds (server answers arrive on other threads), at most [seconds]. */
    fun waitUntil(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The manifest's launcher entry whose class name ends in [classSuffix], as the launcher would start it. */
    fun launcherIntent(classSuffix: String): Intent {
        val app = RuntimeEnvironment.getApplication()
        val query = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(query, PackageManager.MATCH_ALL)
            .map { it.activityInfo }.first { it.name.endsWith(classSuffix) }
        return Intent(query).setClassName(info.packageName, info.name)
    }

    @Suppress("UNCHECKED_CAST")
    fun launch(classSuffix: String): ActivityController<Activity> {
        val intent = launcherIntent(classSuffix)
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }
}
