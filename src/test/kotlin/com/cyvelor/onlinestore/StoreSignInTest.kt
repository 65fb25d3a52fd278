package com.cyvelor.onlinestore

import android.widget.EditText
import android.widget.TextView
import com.cyvelor.onlinestore.activity.AccountCreateActivity
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.utils.PreferenceUtil
import es.welrera.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** S22: sign in by phone and OTP, sign up; the signed-in customer is the one later requests name. */
@RunWith(RobolectricTestRunner::class)
class StoreSignInTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = StoreBrowsing.stopHost()

    /**
     * The profile name arrives only after the server answers, so the returned text is what the
     * server holds for the customer of the current session.
     */
    private fun accountName(main: MainActivity): String {
        StoreBrowsing.homeShown(main)
        StoreBrowsing.tab(main, R.id.navigation_account)
        val name = main.findViewById<TextView>(R.id.tv_profile_name)
        AppHost.waitUntil { name.text.isNotEmpty() }
        return name.text.toString()
    }

    @Test
    fun signInWithTheTextedOtpOpensTheStoreAsThatCustomer() {
        val main = StoreBrowsing.signIn("09430000001")
        // Phone 09430000001 belongs to customer 1, whose name the account tab shows as Hnin Ei
        // Phyu.
        assertEquals(1, PreferenceUtil.getUser()!!.customerId)
        // the account tab's profile needs the session: the server knows the customer from the request's headers
        assertEquals("Hnin Ei Phyu", accountName(main))
        assertNull(StoreBrowsing.errorShown())
    }

    @Test
    fun wrongOtpIsRefusedAndNothingIsStored() {
        val otpScreen = StoreBrowsing.enterPhone(StoreBrowsing.openLogin(StoreBrowsing.startStore()), "09430000002")
        // The code is taken from what the server texted to this phone, so the test never fixes the
        // OTP in advance.
        val right = AppHost.server.sms().lastOtpTo("09430000002")!!
        // Chooses a code that surely differs from the right one: 111111 if the texted code is
        // 000000, otherwise 000000.
        StoreBrowsing.type(otpScreen, R.id.et_otp, if (right == "000000") "111111" else "000000")
        StoreBrowsing.click(otpScreen, R.id.btn_verify_otp)
        AppHost.waitUntil { StoreBrowsing.errorShown() != null }
        assertTrue(StoreBrowsing.errorShown()!!.isNotBlank())
        assertFalse(PreferenceUtil.isLoggedIn())
        // A null next activity means the refused code left the user on the OTP screen.
        assertNull(shadowOf(otpScreen).nextStartedActivity)

        // the right code still works afterwards
        StoreBrowsing.errorDialog()!!.dismiss()
        StoreBrowsing.type(otpScreen, R.id.et_otp, right)
        StoreBrowsing.click(otpScreen, R.id.btn_verify_otp)
        // The same screen still accepts the right code after a refusal, and the store opens as Min
        // Thu, the owner of 09430000002.
        assertEquals("Min Thu", accountName(StoreBrowsing.follow(otpScreen, MainActivity::class.java)))
    }

    @Test
    fun unknownPhoneIsRefusedOnTheLoginScreen() {
        val login = StoreBrowsing.openLogin(StoreBrowsing.startStore())
        StoreBrowsing.type(login, R.id.et_phone_no, "09439999999")
        StoreBrowsing.click(login, R.id.btn_login)
        AppHost.waitUntil { StoreBrowsing.errorShown() != null }
        // An unknown phone is refused before any OTP step, and the error names the phone that was
        // typed.
        assertTrue(StoreBrowsing.errorShown()!!.contains("09439999999"))
    }

    /**
     * Each sign-up test starts the store anew and reaches AccountCreateActivity through the login
     * screen's create-account label.
     */
    private fun openSignUp(): AccountCreateActivity {
        val login = StoreBrowsing.openLogin(StoreBrowsing.startStore())
        StoreBrowsing.click(login, R.id.tv_label_account_create)
        return StoreBrowsing.follow(login, AccountCreateActivity::class.java)
    }

    @Test
    fun signUpOpensTheStoreAsTheNewCustomer() {
        val signUp = openSignUp()
        StoreBrowsing.type(signUp, R.id.et_profile_name, "Aung Aung")
        StoreBrowsing.type(signUp, R.id.ed_sign_up_phone_no, "09430000077")
        StoreBrowsing.click(signUp, R.id.btn_create_account)
        val main = StoreBrowsing.follow(signUp, MainActivity::class.java)
        assertEquals("Aung Aung", accountName(main))
        // The stored user carries the typed phone, so the new session is kept locally as well as
        // shown on the account tab.
        assertEquals("09430000077", PreferenceUtil.getUser()!!.phoneNumber)
    }

    @Test
    fun signUpFieldErrorsAreShown() {
        val signUp = openSignUp()
        // the screen's own check: an empty name
        StoreBrowsing.type(signUp, R.id.ed_sign_up_phone_no, "09430000077")
        // With the name empty, the screen refuses on its own by setting the required error on the
        // name field, so no wait comes before the assertion.
        StoreBrowsing.click(signUp, R.id.btn_create_account)
        assertEquals(signUp.getString(R.string.required), signUp.findViewById<EditText>(R.id.et_profile_name).error)

        // the server's field check: a phone that is no 09 number
        StoreBrowsing.type(signUp, R.id.et_profile_name, "Aung Aung")
        // "12345" is no 09 number; with the name now filled, it is the server that refuses it.
        StoreBrowsing.type(signUp, R.id.ed_sign_up_phone_no, "12345")
        StoreBrowsing.click(signUp, R.id.btn_create_account)
        AppHost.waitUntil { StoreBrowsing.errorShown() != null }
        assertTrue(StoreBrowsing.errorShown()!!.contains("valid phone number"))

        // a phone that already has an account
        StoreBrowsing.errorDialog()!!.dismiss()
        // 09430000001 is customer 1's phone, so the server refuses it as already registered.
        StoreBrowsing.type(signUp, R.id.ed_sign_up_phone_no, "09430000001")
        StoreBrowsing.click(signUp, R.id.btn_create_account)
        AppHost.waitUntil { StoreBrowsing.errorShown() != null }
        assertTrue(StoreBrowsing.errorShown()!!.contains("already has an account"))
        // Neither server refusal leaves a login stored.
        assertFalse(PreferenceUtil.isLoggedIn())
    }
}
