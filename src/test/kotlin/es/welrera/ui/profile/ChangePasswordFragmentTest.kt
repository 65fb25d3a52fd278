/*
 * Exercises the change password screen reached from the profile tab's dashboard list, and checks
 * the results both on screen and in the server state that AppHost exposes. changePassword opens
 * the screen, fills in the current password and the new one twice, and confirms. The test first
 * gives a wrong current password and checks the refusal dialog and the unchanged stored password.
 * It then backs out, waits for the profile to reload, changes the password for real, and checks
 * the toast, the return to the profile and the new stored password.
 */
package es.welrera.ui.profile

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import es.welrera.AppHost
import es.welrera.HomeLogin
import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.ui.login.SignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChangePasswordFragmentTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    /** Profile tab, dashboard item "Change password", filled in and confirmed. */
    private fun changePassword(main: MainActivity, current: String, new: String): ChangePasswordFragment {
        HomeLogin.tab(main, R.id.app_bar_profile)
        val list = (HomeLogin.content(main) as ProfileFragment).requireView().findViewById<RecyclerView>(R.id.rv_dashboardList)
        // The list has no laid-out children until it is measured and laid out, so without this
        // step findViewHolderForAdapterPosition would return null for every row.
        list.measure(0, 0); list.layout(0, 0, 720, 1280)
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.tv_dashboardItemName).text == main.getString(R.string.str_change_password) }
            .performClick()
        // The click starts a fragment transaction, and idling lets it commit so that content()
        // returns the new screen.
        HomeLogin.idle()
        val fragment = HomeLogin.content(main) as ChangePasswordFragment
        val view = fragment.requireView()
        view.findViewById<EditText>(R.id.et_current_password).setText(current)
        view.findViewById<EditText>(R.id.et_new_password).setText(new)
        view.findViewById<EditText>(R.id.et_confirm_password).setText(new)
        view.findViewById<View>(R.id.bt_confirm).performClick()
        return fragment
    }

    /** The profile shown again has the agent's answer (it asks for it each time it shows). */
    private fun profileAnswered(main: MainActivity) = AppHost.waitUntil {
        (HomeLogin.content(main) as ProfileFragment).requireView().findViewById<TextView>(R.id.tvUserName).text.toString() == "Aung Aung"
    }

    @Test
    fun changePasswordFromTheProfileRefusesAWrongCurrentPasswordAndKeepsTheNewOne() {
        val main = SignIn.login().get()
        val refused = changePassword(main, "wrong-one", "newSecret1")
        // A refusal shows a dialog in the screen's child fragment manager under the tag "Dialog",
        // which is dismissed before going back.
        assertEquals("Your current password is incorrect.", HomeLogin.dialogText({ refused.childFragmentManager }))
        (refused.childFragmentManager.findFragmentByTag("Dialog") as DialogFragment).dismiss()
        assertEquals("secret01", AppHost.server.state().agent(101).password)
        main.onBackPressed()
        HomeLogin.idle()
        // The profile's own request must finish before the screen is opened again, so that its
        // answer does not arrive on a screen already left.
        profileAnswered(main)

        changePassword(main, "secret01", "newSecret1")
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == "Your password has been changed." }
        HomeLogin.idle()
        // No back press is made here, because after a successful change the screen returns to the
        // profile by itself.
        assertTrue(HomeLogin.content(main) is ProfileFragment)
        profileAnswered(main)
        // the server takes this password from now on
        assertEquals("newSecret1", AppHost.server.state().agent(101).password)
    }
}
