/*
 * Drives the top-up screen against the server that AppHost runs. Each test logs in, opens the
 * second home category row, and waits until the first operator's four amounts are bound. The
 * helpers wrap the common steps: amounts and tapAmount pick a grid amount, field fills the phone
 * and PIN inputs, confirm taps the top-up button and then OK on the confirmation dialog, and
 * warning waits for the alert and returns its text. After a sale, agent 101's balance on the
 * server and in stored preferences shows what was charged.
 */
package es.welrera.activities

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import es.welrera.AppHost
import es.welrera.HomeLogin
import es.welrera.R
import es.welrera.activities.SalesScreens.dialog
import es.welrera.activities.SalesScreens.row
import es.welrera.activities.SalesScreens.settle
import es.welrera.activities.SalesScreens.text
import es.welrera.data.vos.TopUpItemVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.dialog.PrintConfirmationDialog
import es.welrera.dialog.TopUpConfirmationDialog
import es.welrera.ui.login.SignIn
import es.welrera.util.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import java.net.HttpURLConnection
import java.net.URL

/** A8: home "Top-up" → TopUpActivity (V2OperatorDetailFragment) → confirm → sale; and the rules it rests on. */
@RunWith(RobolectricTestRunner::class)
class TopUpTest {
    private lateinit var homeController: ActivityController<MainActivity>
    private lateinit var home: MainActivity
    private lateinit var topUp: TopUpActivity

    @Before
    fun setUp() {
        AppHost.start()
        homeController = SignIn.login()
        home = homeController.get()
        row(home, home.findViewById(R.id.rvHeaderCategory), 1).performClick()   // "Top-up"
        // open fails with a check error if home started anything other than TopUpActivity, and
        // lays the new screen out so its lists bind.
        topUp = SalesScreens.open(home)
        // Pausing home here lets the first test resume it later and see it refresh its balance
        // through a real pause and resume.
        homeController.pause()
        // MPT, its first product (MPT Airtime) is chosen as it binds, and its amounts arrive
        settle(topUp) { amounts().adapter!!.itemCount == 4 }
    }

    @After
    fun tearDown() = AppHost.stop()

    /**
     * Looked up on every call rather than kept, because some tests swap topUp for a new or
     * recreated activity.
     */
    private fun amounts() = topUp.findViewById<RecyclerView>(R.id.rvtopup_Amt)
    private fun field(id: Int) = topUp.findViewById<EditText>(id)
    /**
     * Clicks the row's radio button, not the row itself; row() first settles until the holder at
     * that position is bound.
     */
    private fun tapAmount(position: Int) =
        row(topUp, amounts(), position).findViewById<View>(R.id.rbamt_select).performClick()

    /**
     * confirm needs the confirmation dialog to appear, so tests that expect the select-amount
     * warning click btnTopUp themselves. The phone and balance checks only run after OK.
     */
    private fun confirm() {
        topUp.findViewById<View>(R.id.btnTopUp).performClick()
        val confirmation = dialog<TopUpConfirmationDialog>(topUp)!!
        confirmation.requireView().findViewById<View>(R.id.btn_ok).performClick()
    }

    /**
     * settle keeps laying out until the alert shows, because some warnings, such as the balance
     * refusal, only come after the server answers.
     */
    private fun warning(): String {
        settle(topUp) { dialog<AlertInformationDialog>(topUp) != null }
        return text(dialog<AlertInformationDialog>(topUp)!!, R.id.tvDescription)
    }

    @Test
    fun topUpSellsTheTappedAmountAndLowersTheBalance() {
        // The guide link is visible once the first product is bound. It is tapped later in this
        // test.
        assertEquals(View.VISIBLE, topUp.findViewById<View>(R.id.tvUserGuide).visibility)
        tapAmount(1)                                    // 3,000 Ks on the grid
        field(R.id.top_up_phone_number).setText("09450000099")
        field(R.id.et_pin_number).setText("123456")
        topUp.findViewById<View>(R.id.btnTopUp).performClick()
        val confirmation = dialog<TopUpConfirmationDialog>(topUp)!!
        // The second grid amount is shown with a thousands separator and " Ks", after the top-up
        // amount label and " : ".
        assertEquals(topUp.getString(R.string.top_up_amount) + " : 3,000 Ks", text(confirmation, R.id.tv_description))
        confirmation.requireView().findViewById<View>(R.id.btn_ok).performClick()

        // The print confirmation dialog marks the sale as done, so the balance is only read after
        // it appears.
        settle(topUp) { dialog<PrintConfirmationDialog>(topUp) != null }
        // 3,000 less MPT's 3 % commission
        assertEquals(250000L - 2910L, AppHost.server.state().agent(101).balance)
        // 250,000 − 2,910 = 247,090: the agent stored on the device must hold the same balance as
        // the server after the sale.
        assertEquals(247090L, PreferenceUtils.getAgentUser()!!.remainingBalance.toLong())

        // back home, the shown balance is the server's
        homeController.resume()
        // It also waits for homeAnswered, so the home screen's requests are finished before the
        // test goes on.
        settle(home) { home.findViewById<TextView>(R.id.tv_amount).text.contains("247,090") && HomeLogin.homeAnswered(home) }

        // the product's user guide opens: the server's page
        topUp.findViewById<View>(R.id.tvUserGuide).performClick()
        // (the WebView stand-in of the host renders nothing and records no postUrl: the address and the page are checked)
        val guide = SalesScreens.open<UserGuideWebActivity>(topUp)
        // The guide's title is the product that was chosen when the amounts loaded.
        assertEquals("MPT Airtime", guide.findViewById<TextView>(R.id.tvToolbarTitleUserGuide).text.toString())
        // mUrl is a static field of the guide activity. It is the server base URL plus the
        // operator's guide path.
        assertEquals(AppHost.server.baseUrl + "guides/mpt.html", UserGuideWebActivity.mUrl)
        // what the WebView gets at that address (postUrl: a POST with an empty body)
        val post = URL(UserGuideWebActivity.mUrl).openConnection() as HttpURLConnection
        // Makes the same request the web view would make, so the served HTML can be checked.
        post.requestMethod = "POST"
        post.doOutput = true
        post.outputStream.close()
        val page = post.inputStream.bufferedReader().readText()
        assertTrue(page.contains("<h1>MPT Airtime</h1>"))
    }

    @Test
    fun aTopUpTurnedWhileAWarningShowsStillSells() {
        // A second screen from the same intent, held by its controller so it can be recreated
        // below. topUp now points at it.
        val controller = Robolectric.buildActivity(TopUpActivity::class.java, topUp.intent).setup().visible()
        topUp = controller.get()
        settle(topUp) { amounts().adapter!!.itemCount == 4 }
        field(R.id.top_up_phone_number).setText("09450000099")
        field(R.id.et_pin_number).setText("123456")
        topUp.findViewById<View>(R.id.btnTopUp).performClick()
        // No amount is tapped yet, so the button warns before any confirmation dialog is shown.
        assertEquals(topUp.getString(R.string.please_select_amount), warning())

        // the screen starts its form anew, and the warning goes with the form it was shown over
        controller.recreate()
        // After recreate() the controller holds a new instance. The old reference would point at
        // the destroyed one.
        topUp = controller.get()
        // The recreated screen loads its amounts again. Waiting for all four keeps tapAmount from
        // reaching an unbound row.
        settle(topUp) { amounts().adapter!!.itemCount == 4 }
        tapAmount(1)                                    // 3,000 Ks
        field(R.id.top_up_phone_number).setText("09450000099")
        field(R.id.et_pin_number).setText("123456")
        confirm()
        settle(topUp) { dialog<PrintConfirmationDialog>(topUp) != null }
        // The same 2,910 is charged as in the first test, so the sale goes through after the
        // screen was rebuilt.
        assertEquals(250000L - 2910L, AppHost.server.state().agent(101).balance)
    }

    @Test
    fun aSecondTopUpScreenTappedBeforeItsAmountsArriveAsksForAnAmount() {
        // This tap only reaches the first screen. The screen built next starts with nothing
        // selected.
        tapAmount(1)                                    // on the first screen
        // There is no settle here, so the button is tapped before this screen's amounts arrive.
        topUp = Robolectric.buildActivity(TopUpActivity::class.java, topUp.intent).setup().visible().get()
        field(R.id.top_up_phone_number).setText("09450000099")
        field(R.id.et_pin_number).setText("123456")
        topUp.findViewById<View>(R.id.btnTopUp).performClick()
        assertEquals(topUp.getString(R.string.please_select_amount), warning())
    }

    @Test
    fun spinnerAmountOverTheBalanceIsRefusedAndShown() {
        // The balance is set below the 2,910 that a 3,000 Ks top-up costs, so the server refuses
        // the sale.
        AppHost.server.state().agent(101).balance = 2000
        val spinner = topUp.findViewById<AppCompatSpinner>(R.id.sp_amount)
        spinner.setSelection(2)                         // 3,000 Ks: costs 2,910
        // The condition always holds, so this runs just one layout and main-looper pass for the
        // spinner selection to take effect.
        settle(topUp) { true }
        field(R.id.top_up_phone_number).setText("09450000099")
        field(R.id.et_pin_number).setText("123456")
        confirm()
        // The refusal leaves the balance at 2,000, and no print dialog follows.
        assertTrue(warning().contains("is not enough"))
        assertEquals(2000L, AppHost.server.state().agent(101).balance)
        assertNull(dialog<PrintConfirmationDialog>(topUp))
    }

    @Test
    fun noAmountOrEmptyPhoneStopsTheSale() {
        // an amount checked, then another operator: its amounts come with that row no longer checked
        tapAmount(1)
        // The spinner is only used to tell when the new operator's products have arrived.
        val spinner = topUp.findViewById<AppCompatSpinner>(R.id.sp_amount)
        val operators = topUp.findViewById<RecyclerView>(R.id.rvOperator)
        // Scrolls first so that row 1 can be bound.
        operators.scrollToPosition(1)                   // each operator takes the row's width
        row(topUp, operators, 1).performClick()         // Telenor
        // Waits until the spinner's second item has the id the test expects for the new operator's
        // products.
        settle(topUp) { (spinner.adapter?.getItem(1) as? TopUpItemVO)?.id == 21101 }
        // The earlier tap on row 1 must not carry over to the new operator's amounts.
        assertFalse(row(topUp, amounts(), 1).findViewById<CompoundButton>(R.id.rbamt_select).isChecked)

        field(R.id.top_up_phone_number).setText("09450000099")
        field(R.id.et_pin_number).setText("123456")
        topUp.findViewById<View>(R.id.btnTopUp).performClick()
        assertEquals(topUp.getString(R.string.please_select_amount), warning())
        // The amount check comes before the confirmation dialog, so that dialog never appears.
        assertNull(dialog<TopUpConfirmationDialog>(topUp))
        // Dismissed so that the next warning() finds the new alert, not this one.
        dialog<AlertInformationDialog>(topUp)!!.dismiss()

        tapAmount(0)
        // The phone is cleared after an amount is chosen. The PIN typed earlier is kept.
        field(R.id.top_up_phone_number).setText("")
        confirm()
        // The empty phone is only caught after OK on the confirmation. The unchanged 250,000 shows
        // that nothing was sold.
        assertTrue(warning().contains("phone number"))
        assertEquals(250000L, AppHost.server.state().agent(101).balance)
    }
}
