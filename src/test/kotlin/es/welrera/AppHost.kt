package es.welrera

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import com.centerm.smartpos.standin.StandInDeviceManager
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * What the Android host does at a start that Robolectric leaves to the test: manifest providers, the POS
 * terminal's system service (its stand-in), launcher lookup.
 */
object AppHost {
    lateinit var device: StandInDeviceManager

    fun start() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "es.welrera.firebaseinitprovider")
        device = StandInDeviceManager()
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            ComponentName("com.centerm.smartposservice", "ManagerService"), device)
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
