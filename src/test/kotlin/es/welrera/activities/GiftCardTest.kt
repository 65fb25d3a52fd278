/*
 * Sells a gift card through the home icon, the card list and the card's detail screen, then checks
 * the balance, the PIN shown in the receipt dialog and the printed lines. A second test wipes the
 * statics that the detail screen was opened with. It checks that a process restart still shows the
 * same card and its two amounts.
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
import es.welrera.dialog.PrintConfirmationDialog
import es.welrera.dialog.TopUpConfirmationDialog
import es.welrera.fragments.GiftCardFragment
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

/** A11: home gift card → GiftCardActivity → GiftCardDetailActivity (GiftCardFragment) → sale, its PIN on the receipt. */
@RunWith(RobolectricTestRunner::class)
class GiftCardTest {
    @Before
    fun setUp() = AppHost.start()

    @After
    fun tearDown() = AppHost.stop()

    @Test
    fun giftCardIsSoldAndItsPinIsOnTheReceipt() {
        val home = SignIn.login().get()
        home.findViewById<View>(R.id.ivGiftCard).performClick()
        val cards = SalesScreens.open<GiftCardActivity>(home)
        row(cards, cards.findViewById(R.id.rvGiftCard), 0).performClick()          // Google Play
        val card = SalesScreens.open<GiftCardDetailActivity>(cards)
        val amounts = card.findViewById<RecyclerView>(R.id.rvtopup_Amt)
        // The amounts load asynchronously, and this card offers two.
        settle(card) { amounts.adapter!!.itemCount == 2 }
        row(card, amounts, 1).findViewById<View>(R.id.rbamt_select).performClick()  // US$ 10
        card.findViewById<EditText>(R.id.et_pin_number).setText("123456")
        card.findViewById<View>(R.id.btnTopUp).performClick()
        // The test accepts the confirmation dialog that the top-up button opened.
        dialog<TopUpConfirmationDialog>(card)!!.requireView().findViewById<View>(R.id.btn_ok).performClick()

        settle(card) { dialog<PrintConfirmationDialog>(card) != null }
        // Worked example: 250,000 − 21,560 leaves 228,440.
        assertEquals(250000L - 21560L, AppHost.server.state().agent(101).balance)  // 22,000 less 2 %
        val receipt = dialog<PrintConfirmationDialog>(card)!!
        // The PIN is the description text after the localized pin label and " : ".
        val pin = text(receipt, R.id.tv_sub_description).substringAfter(card.getString(R.string.pin_code) + " : ")
        // The PIN must be four hyphen-joined groups of four digits, such as 1234-5678-9012-3456,
        // and the message on failure is the PIN itself.
        assertTrue(pin, pin.matches(Regex("\\d{4}(-\\d{4}){3}")))

        receipt.requireView().findViewById<View>(R.id.btn_ok).performClick()
        // Printing runs after OK, so the test waits for the printer's first recorded line.
        settle(card) { AppHost.device.printer.printedTexts.isNotEmpty() }
        val lines = AppHost.device.printer.printedTexts
        assertEquals(listOf("Operator Name : Google Play", "Top-up Amount : US$ 10"), lines.subList(3, 5))
        assertEquals(listOf("Pin : ", pin), lines.subList(6, 8))
    }

    @Test
    fun aGiftCardScreenRestoredInANewProcessShowsTheSameCard() {
        val home = SignIn.login().get()
        home.findViewById<View>(R.id.ivGiftCard).performClick()
        val cards = SalesScreens.open<GiftCardActivity>(home)
        row(cards, cards.findViewById(R.id.rvGiftCard), 0).performClick()          // Google Play
        // The detail screen is built from the started intent so that its controller can be handed
        // to restartProcess.
        val intent = shadowOf(cards).nextStartedActivity
        val shown = Robolectric.buildActivity(GiftCardDetailActivity::class.java, intent).setup().visible()
        settle(shown.get()) { shown.get().findViewById<RecyclerView>(R.id.rvtopup_Amt).adapter!!.itemCount == 2 }
        // the new process has none of the statics that the screen was opened with
        val card = AppHost.restartProcess(shown) {
            // The statics are cleared so that the restored screen has to find its card without
            // them.
            GiftCardDetailActivity.mMerchantVO = null
            GiftCardFragment.agent = 0
            GiftCardFragment.session = ""
        }.visible().get()
        SalesScreens.layout(card)
        assertEquals("Google Play", card.findViewById<TextView>(R.id.tvTitle).text.toString())
        // Right after the restart the adapter may be unset, hence ?..
        settle(card) { card.findViewById<RecyclerView>(R.id.rvtopup_Amt).adapter?.itemCount == 2 }
    }
}
