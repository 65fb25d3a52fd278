/*
 * Signs customer 1 in before each test. The wish list is reached through the account tab's third
 * entry in rv_profile_order. One test taps the heart on a product's detail screen three times,
 * checks the add and remove toasts, and then reads the wish list. The other test reads the wish
 * list and removes its only product there. Customer 1 starts with the Galaxy S24 wished for, so
 * the expected lists are that product plus any additions.
 */
package com.cyvelor.onlinestore

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.StoreBrowsing.next
import com.cyvelor.onlinestore.StoreBrowsing.rows
import com.cyvelor.onlinestore.StoreBrowsing.signIn
import com.cyvelor.onlinestore.StoreBrowsing.tab
import com.cyvelor.onlinestore.StoreBrowsing.text
import com.cyvelor.onlinestore.activity.MainActivity
import es.welrera.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** S10: the heart on product detail, the wish list screen (account tab, third order entry). */
@RunWith(RobolectricTestRunner::class)
class WishListTest {
    private lateinit var main: MainActivity

    // Customer 1 wishes for the Galaxy S24.
    @Before
    fun setUp() {
        AppHost.start()
        main = signIn("09430000001")
    }

    @After
    fun tearDown() = StoreBrowsing.stopHost()

    /** The wish list screen, opened from the account tab, once it shows [count] products. */
    private fun wishList(count: Int): RecyclerView {
        tab(main, R.id.navigation_account)
        // Index 2 is the third profile-order row, the wish-list entry.
        rows(main.findViewById(R.id.rv_profile_order))[2].performClick()
        val list = next(main).findViewById<RecyclerView>(R.id.rv_wishList)
        // The wish list comes from the server, so this waits until it shows the expected count
        // before returning.
        rows(list, count)
        return list
    }

    private fun names(list: RecyclerView) = rows(list).map { text(it, R.id.tv_promotion_item_name) }

    /**
     * Toasts are awaited by their exact text because each add or remove answer comes back from the
     * server later.
     */
    private fun toastUntil(text: String) = AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun heartOnProductDetailAddsAndRemoves() {
        rows(main.findViewById(R.id.rv_home_new_arrival), 6)
            .first { text(it, R.id.tv_promotion_item_name) == "Samsung Galaxy A15" }.performClick()
        val detail = next(main)
        // Waiting for three rows in rv_items lets the detail screen finish loading before the
        // heart is tapped.
        rows(detail.findViewById(R.id.rv_items), 3)
        val heart = detail.findViewById<View>(R.id.iv_product_fav)

        heart.performClick()
        toastUntil("Samsung Galaxy A15 was added to your wish list.")
        heart.performClick()
        toastUntil("Samsung Galaxy A15 was removed from your wish list.")
        heart.performClick()
        // The three taps add, remove and add again, leaving the A15 wished for. The list then
        // shows two products, with the A15 before the S24.
        toastUntil("Samsung Galaxy A15 was added to your wish list.")

        assertEquals(listOf("Samsung Galaxy A15", "Samsung Galaxy S24"), names(wishList(2)))
    }

    @Test
    fun wishListListsAndRemoves() {
        val list = wishList(1)
        assertEquals(listOf("Samsung Galaxy S24"), names(list))

        rows(list)[0].findViewById<View>(R.id.iv_favourite).performClick()

        // The heart on a wish-list row removes the product, so the test waits until the adapter
        // holds no rows.
        AppHost.waitUntil { list.adapter!!.itemCount == 0 }
    }
}
