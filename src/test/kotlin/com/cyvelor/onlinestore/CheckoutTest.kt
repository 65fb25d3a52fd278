/*
 * Robolectric tests of checking out from the cart tab. checkout opens the checkout screen from a
 * cart with the given number of lines and waits until the preloaded total shows. One test places
 * customer 1's order to the Office address with cash on delivery, then checks the order detail and
 * the emptied cart. Another has customer 2 add a product that costs more than the balance and sees
 * the order refused. The last checks that an empty cart opens nothing.
 */
package com.cyvelor.onlinestore

import android.app.Activity
import android.view.View
import com.cyvelor.onlinestore.StoreBrowsing.errorShown
import com.cyvelor.onlinestore.StoreBrowsing.next
import com.cyvelor.onlinestore.StoreBrowsing.rows
import com.cyvelor.onlinestore.StoreBrowsing.signIn
import com.cyvelor.onlinestore.StoreBrowsing.tab
import com.cyvelor.onlinestore.StoreBrowsing.text
import com.cyvelor.onlinestore.activity.CheckoutActivity
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.activity.OrderDetailActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import es.welrera.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** S9: checkout of the cart's items from the cart tab. */
@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        AppHost.start()
    }

    @After
    fun tearDown() = StoreBrowsing.stopHost()

    /**
     * Null when no badge is visible, which is how an empty cart shows.
     */
    private fun badge() = main.findViewById<BottomNavigationView>(R.id.bottom_navigation_store)
        .getBadge(R.id.navigation_cart)?.takeIf { it.isVisible }?.number

    /** The cart tab with [lines] lines, its checkout tapped; the checkout once the preload has come. */
    private fun checkout(lines: Int, total: String): Activity {
        tab(main, R.id.navigation_cart)
        rows(main.findViewById(R.id.rv_cart), lines)
        main.findViewById<View>(R.id.btn_item_checkout).performClick()
        val checkout = next(main)
        assertTrue(checkout is CheckoutActivity)
        AppHost.waitUntil { text(checkout, R.id.tv_total_cost) == total }
        return checkout
    }

    @Test
    fun confirmPlacesTheOrderToThePickedAddressAndEmptiesTheCart() {
        main = signIn("09430000001")
        // 119,000 Ks of goods plus the 1,500 Ks delivery fee gives 120,500 Ks.
        val checkout = checkout(2, "120,500 Ks")
        assertEquals("No. 5, Pyay Road, Kamayut, Yangon Region", text(checkout, R.id.tv_address))
        assertEquals("1,500 Ks", text(checkout, R.id.tv_delivery_fee))

        checkout.findViewById<View>(R.id.tv_edit).performClick()
        val pick = shadowOf(checkout).nextStartedActivityForResult
        // Runs the address list from the intent that checkout started for a result, picks its
        // second row and hands that result back to checkout.
        val addresses = StoreBrowsing.open(pick.intent)
        rows(addresses.findViewById(R.id.rv_myaddress), 2)[1].findViewById<View>(R.id.tv_select_address).performClick()
        shadowOf(checkout).receiveResult(pick.intent, shadowOf(addresses).resultCode, shadowOf(addresses).resultIntent)
        assertEquals("12th floor, Sule Square, Bahan, Yangon Region", text(checkout, R.id.tv_address))

        val payments = rows(checkout.findViewById(R.id.rv_payment_type))
        assertEquals("Cash on delivery", text(payments[1], R.id.tv_payment))
        // Row 1 of the payment types is cash on delivery, as checked just above.
        payments[1].performClick()
        checkout.findViewById<View>(R.id.btn_placeOrder).performClick()

        AppHost.waitUntil { checkout.isFinishing }
        val detail = next(checkout)
        assertTrue(detail is OrderDetailActivity)
        AppHost.waitUntil { text(detail, R.id.tv_total) == "120,500 Ks" }
        assertEquals("Cash on delivery", text(detail, R.id.tv_paymentType))
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("has been placed."))

        // Leaving the cart tab and coming back reloads the cart, which the order has emptied.
        tab(main, R.id.navigation_home)
        tab(main, R.id.navigation_cart)
        AppHost.waitUntil { badge() == null && text(main, R.id.tv_total_amount) == "0 Ks" }
    }

    @Test
    fun anOrderOverTheBalanceIsRefused() {
        main = signIn("09430000002")   // balance 20,000 Ks
        rows(main.findViewById(R.id.rv_home_promotion), 6)[0].findViewById<View>(R.id.btn_add_item).performClick()
        // Customer 2's cart starts empty, so the badge reads 1 after this add.
        AppHost.waitUntil { badge() == 1 }    // Anker 20W charger, 28,000 Ks
        val checkout = checkout(1, "28,000 Ks")

        checkout.findViewById<View>(R.id.btn_placeOrder).performClick()

        // Checked straight after the click, with no wait; the checkout stays open and starts no
        // other screen.
        assertEquals("Insufficient Balance. Your current balance is 20,000 Ks", errorShown())
        assertTrue(!checkout.isFinishing)
        assertNull(shadowOf(checkout).nextStartedActivity)
    }

    @Test
    fun anEmptyCartHasNothingToCheckOut() {
        main = signIn("09430000002")
        tab(main, R.id.navigation_cart)
        AppHost.waitUntil { text(main, R.id.tv_total_amount) == "0 Ks" }

        main.findViewById<View>(R.id.btn_item_checkout).performClick()

        // The empty cart is answered with a toast, and no screen is started.
        assertEquals(main.getString(R.string.str_cart_empty), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
