/*
 * Checks agent sign-up from the login screen's sign-up link. submitSignUp fills and sends the
 * form; one test then completes it with the texted OTP, and the other expects the server to refuse
 * a login ID already in use. Success is judged by the stored agent, the activities the app starts
 * and the agent record the server created.
 */
package es.welrera.ui.login

import android.widget.Spinner
import es.welrera.AppHost
import es.welrera.HomeLogin
import es.welrera.R
import es.welrera.activities.LogInSignUpActivity
import es.welrera.activities.MainActivity
import es.welrera.activities.UpgradeUserLevelActivity
import es.welrera.util.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    /** Login's "sign up", the form filled (Yangon, the first NRC region, township and type), Register tapped. */
    private fun submitSignUp(loginId: String, phone: String): LogInSignUpActivity {
        val a = SignIn.openLogin()
        SignIn.tap(SignIn.screen<LoginFragment>(a), R.id.txtsignup)
        val form = SignIn.screen<SignUpFragment>(a)
        val v = form.requireView()
        // The four spinners are filled after the form is shown, so the test waits until each
        // adapter holds at least one item before selecting or typing.
        AppHost.waitUntil {
            listOf(R.id.spinner_state, R.id.spNrcState, R.id.spNrcTownship, R.id.spNrcType)
                .all { (v.findViewById<Spinner>(it).adapter?.count ?: 0) > 0 }
        }
        // Position 1 is the region the first test expects the server to record as stateId 1.
        v.findViewById<Spinner>(R.id.spinner_state).setSelection(1)
        SignIn.type(form, R.id.name_et, "Ko Aung")
        SignIn.type(form, R.id.login_id_edttxt, loginId)
        SignIn.type(form, R.id.phone_edt, phone)
        SignIn.type(form, R.id.pw_edit, "secret99")
        SignIn.type(form, R.id.confirm_pw, "secret99")
        SignIn.type(form, R.id.et_secret_pin, "246810")
        SignIn.type(form, R.id.nrc_number_edt, "112233")
        // Register is tapped only after every field is set; the taken-ID test reuses this path and
        // differs only in the login ID.
        SignIn.tap(form, R.id.registerbtn)
        return a
    }

    @Test
    fun signUpWithOtpOpensMainWhichOpensTheKycUpgrade() {
        val a = submitSignUp("newagent", "09420000050")
        SignIn.screen<OtpFragment>(a)
        SignIn.enterOtp(a, AppHost.server.sms().lastOtpTo("09420000050"))

        HomeLogin.open(SignIn.started(MainActivity::class.java)) // (its answers come before the test ends)
        // Waits for MainActivity to start the upgrade screen in turn; the stored agent is also
        // expected to need KYC.
        SignIn.started(UpgradeUserLevelActivity::class.java)
        val agent = PreferenceUtils.getAgentUser()!!
        assertEquals("09420000050", agent.phoneNo)
        assertTrue(agent.isKycRequired)
        val created = AppHost.server.state().agent(agent.agentId.toLong())
        assertEquals("newagent", created.loginId)
        // The server must have kept the selected region and the typed NRC number on the new agent.
        assertEquals(1L, created.stateId)
        assertEquals("112233", created.nrc.number)
    }

    @Test
    fun takenLoginIdIsShownAndTheFormStays() {
        // agent01 is a seeded login ID, so the server must refuse it even though the phone is
        // unused.
        val a = submitSignUp("agent01", "09420000051")

        assertEquals("This login ID is already taken.", SignIn.shownMessage())
        SignIn.screen<SignUpFragment>(a)
        // No OTP was texted to the new phone, so the refusal came before any code was sent.
        assertNull(AppHost.server.sms().lastOtpTo("09420000051"))
    }
}
