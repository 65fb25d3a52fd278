/*
 * Covers start-up for an agent who is already signed in, and the binding of the POS service across
 * lifecycle steps. The first test launches the language activity with a stored login and follows
 * it to home. It then opens the drawer by the toolbar's navigation button and checks the header
 * name. The second test checks that one pause and resume leaves exactly one binding of each
 * screen's connection, and that destroy leaves none.
 */
package es.welrera.activities

import androidx.core.view.GravityCompat
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import android.os.Looper
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import es.welrera.util.PreferenceUtils
import es.welrera.AppHost
import es.welrera.HomeLogin
import es.welrera.R
import es.welrera.activities.SalesScreens.row
import es.welrera.activities.SalesScreens.settle
import es.welrera.fragments.V2HomeFragment
import es.welrera.ui.login.SignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoggedInStartTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    @Test
    fun launcherForwardsALoggedInAgentToHomeWithDrawer() {
        // Signing in first leaves a stored agent, so the launcher forwards instead of asking for a
        // language.
        SignIn.login("agent01", "09420000001")
        AppHost.launch(".LanguageChooseActivity").setup()

        val main = HomeLogin.open(SignIn.started(MainActivity::class.java)).get()
        // Home is ready once V2HomeFragment fills the content container.
        AppHost.waitUntil { main.supportFragmentManager.findFragmentById(R.id.content_main) is V2HomeFragment }
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // The drawer slides open over time. A second of looper time plus two scroll steps bring it
        // to its end, and the last idle flushes the resulting callbacks.
        val drawer = main.findViewById<DrawerLayout>(R.id.main_drawer_layout)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        repeat(2) { drawer.computeScroll() } // what drawing the frames does: the slide ends
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        val name = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<TextView>(R.id.tv_profile_name)
        // The header shows the stored agent's name.
        assertEquals(PreferenceUtils.getAgentUser()!!.name, name.text.toString())
    }

    @Test
    fun posServiceIsBoundOncePerResumeAndNoneAfterDestroy() {
        val home = SignIn.login()
        row(home.get(), home.get().findViewById(R.id.rvHeaderCategory), 1).performClick()   // "Top-up"
        // The top-up screen is built from the intent that the home row started.
        val topUp = Robolectric.buildActivity(TopUpActivity::class.java, shadowOf(home.get()).nextStartedActivity).setup()
        // The test waits for the four amounts, so the screen has finished loading.
        settle(topUp.get()) { topUp.get().findViewById<RecyclerView>(R.id.rvtopup_Amt).adapter!!.itemCount == 4 }
        // Each screen is paired with its connection object, read once up front and compared by
        // identity afterwards.
        for ((screen, conn) in listOf(topUp to topUp.get().conn, home to home.get().conn)) {
            fun bound() = shadowOf(screen.get().application).boundServiceConnections.count { it === conn }
            // After one pause and resume, exactly one binding must exist: resuming does not add a
            // second.
            screen.pause().resume()
            assertEquals(1, bound())
            // After destroy, no binding with that connection may remain.
            screen.pause().stop().destroy()
            assertEquals(0, bound())
        }
    }
}
