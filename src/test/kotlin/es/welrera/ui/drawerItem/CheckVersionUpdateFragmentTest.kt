/*
 * Tests the drawer's version check against the server's version settings. A newer latest version
 * offers an update dialog, an equal one is told it is up to date, and a minimum above the
 * installed version forces an update right after login. restartServer edits the server's JSON
 * before login, so each test sees its own version data. All three messages give the installed
 * version as 2.8.
 */
package es.welrera.ui.drawerItem

import android.content.Intent
import android.view.View
import es.welrera.AppHost
import es.welrera.HomeLogin
import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.dialog.ForceUpdateDialog
import es.welrera.dialog.VersionUpdateDialog
import es.welrera.ui.login.SignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckVersionUpdateFragmentTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    /**
     * Opens the drawer item, then taps the check button. The answer's dialog is looked for in the
     * fragment's child manager under the tag "Dialog".
     */
    private fun check(main: MainActivity): CheckVersionUpdateFragment {
        HomeLogin.drawer(main, R.id.nav_check_version_update)
        val fragment = HomeLogin.content(main) as CheckVersionUpdateFragment
        fragment.requireView().findViewById<View>(R.id.btCheckUpdate).performClick()
        return fragment
    }

    @Test
    fun aNewerVersionIsOfferedAndUpdateOpensItsLink() {
        val main = SignIn.login().get()
        val fragment = check(main)
        assertEquals("Version 2.9 is available. You have version 2.8.", HomeLogin.dialogText({ fragment.childFragmentManager }))
        val dialog = fragment.childFragmentManager.findFragmentByTag("Dialog") as VersionUpdateDialog
        dialog.requireView().findViewById<View>(R.id.btn_update).performClick()
        // The update button starts an ACTION_VIEW intent for the download link.
        val open = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("https://service.example/download/agent.apk", open.dataString) // no Play Store on this device
    }

    @Test
    fun theLatestVersionIsToldItIsUpToDate() {
        HomeLogin.restartServer { it.getAsJsonObject("settings").getAsJsonObject("version").addProperty("latestVersion", "2.8") }
        val main = SignIn.login().get()
        val fragment = check(main)
        assertEquals("You have the latest version (2.8).", HomeLogin.dialogText({ fragment.childFragmentManager }))
        // When already up to date, a dialog under the same tag still carries the message, but it
        // is not a VersionUpdateDialog.
        assertTrue(fragment.childFragmentManager.findFragmentByTag("Dialog") !is VersionUpdateDialog)
    }

    @Test
    fun aVersionBelowTheMinimumGetsTheForcedUpdate() {
        HomeLogin.restartServer { it.getAsJsonObject("settings").getAsJsonObject("version").addProperty("minimumVersion", "2.9") }
        // The forced prompt is read from the activity's own fragment manager, not from a drawer
        // fragment.
        val controller = SignIn.login(profile = false)
        val text = HomeLogin.dialogText({ controller.get().supportFragmentManager })
        // Only the forced-update dialog type is accepted here.
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("Dialog") is ForceUpdateDialog)
        assertEquals("Version 2.8 is no longer supported. Please update to version 2.9 to continue.", text)
        // turned, the screen brings the same prompt back
        controller.recreate()
        // The recreated activity must show identical text, so the prompt is not lost along with
        // the old instance.
        assertEquals(text, HomeLogin.dialogText({ controller.get().supportFragmentManager }))
    }
}
