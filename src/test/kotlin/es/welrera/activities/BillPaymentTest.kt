/*
 * Drives the bill payment flow through real activities under Robolectric, against the host that is
 * started before and stopped after every test. The helper biller walks from login through the home
 * icon and the biller list to one biller's detail screen. It waits until that screen's amount list
 * has the expected number of rows, and confirm then submits the sale and accepts the confirmation
 * dialog. The tests check the agent's balance on the server, the printed receipt, which input rows
 * the chosen product shows, and that the detail screen rebuilds the same biller after its statics
 * are wiped.
 */
package es.welrera.activities

import android.view.View
import android.widget.TextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import es.welrera.AppHost
import es.welrera.R
import es.welrera.activities.SalesScreens.dialog
import es.welrera.activities.SalesScreens.row
import es.welrera.activities.SalesScreens.settle
import es.welrera.activities.SalesScreens.text
import es.welrera.dialog.AlertInformationDialog
import es.welrera.dialog.PrintConfirmationDialog
import es.welrera.dialog.TopUpConfirmationDialog
import es.welrera.fragments.BillPaymentFragment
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

/** A10: home bill payment → BillPaymentActivity → BillPaymentDetailActivity (BillPaymentFragment) → sale. */
@RunWith(RobolectricTestRunner::class)
class BillPaymentTest {
    @Before
    fun setUp() = AppHost.start()

    /**
     * JUnit runs this after every test, even one whose assertion threw, so the host is always
     * stopped before the next test starts it again.
     */
    @After
    fun tearDown() = AppHost.stop()

    /** Opens the biller at [position] of the home's bill payment list; returns its screen with the amounts shown. */
    private fun biller(position: Int, amounts: Int): BillPaymentDetailActivity {
        // login returns an activity controller, and get() yields the home activity that the bill
        // payment icon lives on.
        val home = SignIn.login().get()
        home.findViewById<View>(R.id.ivBillPayment).performClick()
        val billers = SalesScreens.open<BillPaymentActivity>(home)
        // Clicking a biller row starts the detail screen, which open then hands back as a running
        // activity.
        row(billers, billers.findViewById(R.id.rvBillPayment), position).performClick()
        val bill = SalesScreens.open<BillPaymentDetailActivity>(billers)
        // The amount list fills asynchronously, so reading it earlier could see no rows. The
        // expected count also tells the billers apart, for example 4 rows for position 0 and 2 for
        // position 1.
        settle(bill) { bill.findViewById<RecyclerView>(R.id.rvtopup_Amt).adapter!!.itemCount == amounts }
        return bill
    }

    /**
     * Precondition: an amount must be selected and the fields filled. The confirmation dialog has
     * to be showing when the button is pressed, or the !! throws.
     */
    private fun confirm(bill: BillPaymentDetailActivity) {
        bill.findViewById<View>(R.id.btnTopUp).performClick()
        dialog<TopUpConfirmationDialog>(bill)!!.requireView().findViewById<View>(R.id.btn_ok).performClick()
    }

    @Test
    fun billIsPaidWithCustomerIdAndInvoice() {
        val bill = biller(0, 4)                                       // YESC: customer id and invoice no
        // Row index 1 is the second amount, and clicking its radio button selects it.
        row(bill, bill.findViewById(R.id.rvtopup_Amt), 1).findViewById<View>(R.id.rbamt_select).performClick()
        bill.findViewById<EditText>(R.id.top_up_customer_id).setText("YGN-0042-7001")
        bill.findViewById<EditText>(R.id.top_up_invoice_id).setText("INV-7788")
        bill.findViewById<EditText>(R.id.et_pin_number).setText("123456")
        confirm(bill)
        // The print confirmation appears only after the server accepts the sale, so its presence
        // marks the end of the round trip.
        settle(bill) { dialog<PrintConfirmationDialog>(bill) != null }
        // Worked example: 250,000 − 9,900 leaves 240,100 on agent 101.
        assertEquals(250000L - 9900L, AppHost.server.state().agent(101).balance)   // 10,000 less 1 %

        // the receipt shows what the server kept for the bill
        dialog<PrintConfirmationDialog>(bill)!!.requireView().findViewById<View>(R.id.btn_ok).performClick()
        // Printing finishes only after the dialog's OK is pressed and the queued work runs, so the
        // test waits for the first recorded line.
        settle(bill) { AppHost.device.printer.printedTexts.isNotEmpty() }
        assertTrue(AppHost.device.printer.printedTexts.contains("Customer ID: YGN-0042-7001, Invoice: INV-7788"))
    }

    @Test
    fun onlyTheFieldsTheProductAsksForShowAndAMissingCustomerIdIsRefused() {
        val bill = biller(1, 2)                                       // Canal+: customer id only
        // Only the customer id row should show for this product, and its hint is checked as well.
        assertEquals(View.VISIBLE, bill.findViewById<View>(R.id.rlCustomerId).visibility)
        assertEquals("Customer ID", bill.findViewById<EditText>(R.id.top_up_customer_id).hint)
        assertEquals(View.GONE, bill.findViewById<View>(R.id.rlInvoiceId).visibility)

        // A sale is attempted with no customer id entered, to reach the refusal.
        row(bill, bill.findViewById(R.id.rvtopup_Amt), 0).findViewById<View>(R.id.rbamt_select).performClick()
        bill.findViewById<EditText>(R.id.et_pin_number).setText("123456")
        confirm(bill)
        settle(bill) { dialog<AlertInformationDialog>(bill) != null }
        assertEquals("Please enter the customer ID.", text(dialog<AlertInformationDialog>(bill)!!, R.id.tvDescription))
        // An unchanged 250,000 shows that the refused sale never reached the balance.
        assertEquals(250000L, AppHost.server.state().agent(101).balance)
    }

    @Test
    fun aBillerScreenRestoredInANewProcessShowsTheSameBiller() {
        val home = SignIn.login().get()
        home.findViewById<View>(R.id.ivBillPayment).performClick()
        val billers = SalesScreens.open<BillPaymentActivity>(home)
        row(billers, billers.findViewById(R.id.rvBillPayment), 0).performClick()   // YESC
        // The test builds the detail screen itself from the started intent rather than through
        // open, so it keeps the ActivityController that restartProcess needs.
        val intent = shadowOf(billers).nextStartedActivity
        val shown = Robolectric.buildActivity(BillPaymentDetailActivity::class.java, intent).setup().visible()
        settle(shown.get()) { shown.get().findViewById<RecyclerView>(R.id.rvtopup_Amt).adapter!!.itemCount == 4 }
        // The title is captured before the restart, so it can be compared after.
        val title = shown.get().findViewById<TextView>(R.id.tvTitle).text.toString()
        // the new process has none of the statics that the screen was opened with
        val bill = AppHost.restartProcess(shown) {
            // These statics are cleared inside the restart, so a passing check shows the restored
            // screen finds its biller without them.
            BillPaymentDetailActivity.mMerchantVO = null
            BillPaymentFragment.agent = 0
            BillPaymentFragment.session = ""
        }.visible().get()
        // The restored activity is laid out before its views are read.
        SalesScreens.layout(bill)
        assertEquals(title, bill.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The adapter may not be attached yet right after the restart, hence the ?. instead of !!.
        settle(bill) { bill.findViewById<RecyclerView>(R.id.rvtopup_Amt).adapter?.itemCount == 4 }
    }
}
