/*
 * Checks customer 1's orders from the account tab: the active order's row and its detail, and the
 * date-range searches on the active and past order lists. setUp signs the customer in and opens
 * the account tab. orders taps an entry of the profile order list (0 for active, 1 for past) and
 * returns the screen that tap started. The date tests pick a from date in the shown
 * DatePickerDialog, idle the main looper so the pick takes effect, and tap the search card before
 * checking the row count. The to date stays today throughout.
 */
package com.cyvelor.onlinestore

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.StoreBrowsing.next
import com.cyvelor.onlinestore.StoreBrowsing.rows
import com.cyvelor.onlinestore.StoreBrowsing.signIn
import com.cyvelor.onlinestore.StoreBrowsing.tab
import com.cyvelor.onlinestore.StoreBrowsing.text
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.activity.OrderDetailActivity
import es.welrera.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/**
 * S12: orders from the account tab. Customer 1 has one order on delivery (yesterday, Redmi Buds 5,
 * cash on delivery) and two delivered (today and 10 days ago).
 */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    /**
     * Set in setUp; orders starts each order screen from this activity.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        AppHost.start()
        main = signIn("09430000001")
        tab(main, R.id.navigation_account)
    }

    @After
    fun tearDown() = StoreBrowsing.stopHost()

    private fun orders(entry: Int): Activity {
        // Entry 0 opens the active orders and entry 1 the past ones, as the tests below use them.
        rows(main.findViewById(R.id.rv_profile_order))[entry].performClick()
        return next(main)
    }

    @Test
    fun activeOrderOpensItsDetailWithItsStatus() {
        val active = orders(0)
        val row = rows(active.findViewById(R.id.rv_activeOrder), 1)[0]
        assertEquals("Cash on delivery", text(row, R.id.tv_pay))
        assertEquals("70,500 Ks", text(row, R.id.tv_active_price))   // 69,000 + delivery to Bahan

        row.performClick()
        val detail = next(active)
        assertTrue(detail is OrderDetailActivity)
        // waitUntil holds until the detail's order id matches the tapped row's, which shows that
        // the detail's own fetch has arrived.
        AppHost.waitUntil { text(detail, R.id.tv_orderID) == text(row, R.id.tv_orderID) }
        assertEquals("70,500 Ks", text(detail, R.id.tv_total))
        // Status 4, on delivery: the timeline lights "on delivery".
        val lit = ContextCompat.getColor(detail, R.color.colorPrimary)
        assertEquals(lit, detail.findViewById<TextView>(R.id.tv_ondelivery).currentTextColor)
        // The order on delivery holds a single item, the Redmi Buds 5.
        assertEquals(1, rows(detail.findViewById(R.id.rv_orderItems_myorder)).size)
    }

    @Test
    fun activeOrdersBetweenTwoDates() {
        val active = orders(0)
        val list = active.findViewById<RecyclerView>(R.id.rv_activeOrder)
        rows(list, 1)    // no date asked yet: the one on delivery since yesterday

        // Searching before any date is picked leaves out the order from yesterday.
        active.findViewById<View>(R.id.cv_search_container).performClick()
        rows(list, 0)    // from today to today

        active.findViewById<View>(R.id.tv_from_activeOrder).performClick()
        // Moving the from date one day back takes in yesterday's order on delivery.
        val from = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(from[Calendar.YEAR], from[Calendar.MONTH], from[Calendar.DAY_OF_MONTH])
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the date chosen with OK take effect before the search card
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        active.findViewById<View>(R.id.cv_search_container).performClick()

        rows(list, 1)
    }

    @Test
    fun pastOrdersBetweenTwoDates() {
        val past = orders(1)
        val list = past.findViewById<RecyclerView>(R.id.rv_pastOrder)
        rows(list, 1)    // from today to today: the one delivered today

        past.findViewById<View>(R.id.tv_from_pastOrder).performClick()
        // Going 15 days back covers both the order delivered today and the one from 10 days ago,
        // hence the 2 rows expected below.
        val from = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -15) }
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(from[Calendar.YEAR], from[Calendar.MONTH], from[Calendar.DAY_OF_MONTH])
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        past.findViewById<View>(R.id.cv_search_container).performClick()

        rows(list, 2)
    }
}
