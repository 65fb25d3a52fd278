/*
 * Checks three ways a session ends: a confirmed drawer log-out, the same confirmation surviving a
 * recreate, and a server-side expiry met on the next request. Each test ends on the login screen,
 * with no agent stored in preferences.
 */
package es.welrera.activities

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.navigation.NavigationView
import es.welrera.AppHost
import es.welrera.R
import es.welrera.ui.login.LoginFragment
import es.welrera.ui.login.SignIn
import es.welrera.util.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    @Test
    fun drawerLogOutConfirmedEndsTheSessionAndShowsLogin() {
        val main = SignIn.login().get()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_log_out, 0)
        // The log-out item shows a confirmation tagged "Dialog", and the test waits for it.
        AppHost.waitUntil { main.supportFragmentManager.findFragmentByTag("Dialog") != null }
        val confirm = main.supportFragmentManager.findFragmentByTag("Dialog") as DialogFragment
        confirm.requireView().findViewById<View>(R.id.btn_ok).performClick()

        // Confirming leads to the login activity, whose LoginFragment must be the screen shown.
        val login = SignIn.follow(LogInSignUpActivity::class.java)
        SignIn.screen<LoginFragment>(login)
        assertNull(PreferenceUtils.getAgentUser())
        // The server now holds an empty session for agent 101.
        assertEquals("", AppHost.server.state().sessionOf(101))
    }

    @Test
    fun aLogOutConfirmationShownWhenTheScreenTurnsStillLogsOut() {
        val controller = SignIn.login()
        controller.get().findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_log_out, 0)
        AppHost.waitUntil { controller.get().supportFragmentManager.findFragmentByTag("Dialog") != null }

        // After recreate the dialog is looked up again on the new activity, where it must still
        // carry its text and act on OK.
        controller.recreate()
        val confirm = controller.get().supportFragmentManager.findFragmentByTag("Dialog") as DialogFragment
        assertEquals(controller.get().getString(R.string.str_sure_to_logout),
            confirm.requireView().findViewById<TextView>(R.id.tvDescription).text.toString())
        confirm.requireView().findViewById<View>(R.id.btn_ok).performClick()
        SignIn.follow(LogInSignUpActivity::class.java)
        assertNull(PreferenceUtils.getAgentUser())
    }

    @Test
    fun expiredSessionForcesLogout() {
        val main = SignIn.login().get()
        // Every session is expired on the server, so the next request from the app is refused.
        AppHost.server.state().expireAllSessions()
        main.findViewById<View>(R.id.fbHome).performClick()

        // The notice is a plain Dialog rather than a tagged fragment, so ShadowDialog finds it.
        AppHost.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvMessage) != null }
        assertEquals("Your session is invalid or has expired. Please log in again.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvMessage).text.toString())
        // Advancing the main looper a second runs the delayed work that leads to the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        SignIn.follow(LogInSignUpActivity::class.java)
        assertNull(PreferenceUtils.getAgentUser())
    }
}
