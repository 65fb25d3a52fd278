/*
 * Checks the first login of an old account: the app routes to the NRC and PIN screen, and saving
 * there updates agent 103 on the server. The test waits until all three NRC spinners have options,
 * then fills the PIN and the number and saves. It checks the stored values, the region and the
 * cleared first-login flag.
 */
package es.welrera.activities

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import es.welrera.AppHost
import es.welrera.R
import es.welrera.ui.login.SignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NrcPinCodeActivityTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    @Test
    fun oldAccountsFirstLoginSetsPinAndNrc() {
        // This seeded account still has its first-login flag set, so login forwards to
        // NrcPinCodeActivity.
        SignIn.login("oldagent", "09420000003")
        val screen = SignIn.follow(NrcPinCodeActivity::class.java)
        // The spinners load asynchronously, and saving needs a choice in each.
        AppHost.waitUntil {
            listOf(R.id.spNrcState, R.id.spNrcTownship, R.id.spNrcType)
                .all { (screen.findViewById<Spinner>(it).adapter?.count ?: 0) > 0 }
        }
        screen.findViewById<EditText>(R.id.profile_pin_code_edt).setText("135790")
        screen.findViewById<EditText>(R.id.nrc_number_edt).setText("998877")
        screen.findViewById<View>(R.id.btn_save).performClick()

        AppHost.waitUntil { screen.isFinishing }
        val agent = AppHost.server.state().agent(103)
        assertEquals("135790", agent.pinCode)
        assertEquals("998877", agent.nrc.number)
        // No spinner is touched, so the state saved is the one shown by default, which the server
        // records as region 1.
        assertEquals(1L, agent.nrc.regionId)
        // Saving clears the first-login flag on the server.
        assertFalse(agent.oldAccountFirstTimeLogin)
    }
}
