/*
 * Robolectric tests of customer 1's cart tab, opened in setUp with its two lines loaded. total
 * reads the shown total, and tap clicks a view inside a row. One test raises, lowers and removes
 * lines while following the total; the other checks that lowering a quantity of one sends nothing
 * and leaves it at one.
 */
package com.cyvelor.onlinestore

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.StoreBrowsing.errorShown
import com.cyvelor.onlinestore.StoreBrowsing.rows
import com.cyvelor.onlinestore.StoreBrowsing.signIn
import com.cyvelor.onlinestore.StoreBrowsing.tab
import com.cyvelor.onlinestore.StoreBrowsing.text
import com.cyvelor.onlinestore.activity.MainActivity
import es.welrera.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** S8: the cart tab. Customer 1's cart: 2 × longyi (25,000 Ks) and 1 × Redmi Buds 5 (69,000 Ks). */
@RunWith(RobolectricTestRunner::class)
class CartTest {
    private lateinit var main: MainActivity
    private lateinit var cart: RecyclerView

    @Before
    fun setUp() {
        AppHost.start()
        main = signIn("09430000001")
        tab(main, R.id.navigation_cart)
        cart = main.findViewById(R.id.rv_cart)
        rows(cart, 2)
    }

    @After
    fun tearDown() = StoreBrowsing.stopHost()

    private fun total() = text(main, R.id.tv_total_amount)

    private fun tap(row: Int, id: Int) = rows(cart)[row].findViewById<View>(id).performClick()

    @Test
    fun raiseLowerAndRemoveAndTheTotalFollows() {
        // 2 × 25,000 + 69,000 = 119,000 Ks.
        AppHost.waitUntil { total() == "119,000 Ks" }

        tap(0, R.id.tv_increase)
        // Raising the longyi to 3 gives 3 × 25,000 + 69,000 = 144,000 Ks. The wait also ends on an
        // error, so that assertNull reports the error instead of a timeout.
        AppHost.waitUntil { total() == "144,000 Ks" || errorShown() != null }
        assertNull(errorShown())
        assertEquals("3", text(rows(cart)[0], R.id.tv_quantity))

        tap(0, R.id.tv_decrease)
        AppHost.waitUntil { total() == "119,000 Ks" }
        assertEquals("2", text(rows(cart)[0], R.id.tv_quantity))

        tap(1, R.id.iv_trash)
        AppHost.waitUntil { cart.adapter!!.itemCount == 1 }
        // Removing the buds leaves 2 × 25,000 = 50,000 Ks.
        assertEquals("50,000 Ks", total())
        assertEquals("Cotton longyi Blue check", text(rows(cart)[0], R.id.tv_item_name))
    }

    @Test
    fun quantityNeverGoesBelowOne() {
        AppHost.waitUntil { total() == "119,000 Ks" }
        // Number of dialogs before the tap; a request would add a loading dialog.
        val shown = ShadowDialog.getShownDialogs().size

        tap(1, R.id.tv_decrease)

        // Nothing is sent (no loading dialog), and the line keeps 1 on the server too.
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        assertEquals("1", text(rows(cart)[1], R.id.tv_quantity))
        // Leaving the tab and coming back reloads the cart, so the 1 read afterwards comes from
        // the server.
        tab(main, R.id.navigation_home)
        tab(main, R.id.navigation_cart)
        cart = main.findViewById(R.id.rv_cart)
        AppHost.waitUntil { cart.adapter!!.itemCount == 2 }
        assertEquals("1", text(rows(cart)[1], R.id.tv_quantity))
    }
}
