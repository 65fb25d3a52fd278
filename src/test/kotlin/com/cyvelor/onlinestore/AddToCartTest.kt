/*
 * Robolectric tests that sign in as customer 1 against the local host and add one product to the
 * cart from each of four screens. Each test clicks an add button and waits until the cart count
 * reaches three, through either the bottom navigation badge or the stored cart count. It then
 * opens the cart tab and checks that the third line names the added item. The helpers read the
 * badge number, which is null when no badge is visible, and the item names of the cart tab.
 */
package com.cyvelor.onlinestore

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.StoreBrowsing.back
import com.cyvelor.onlinestore.StoreBrowsing.next
import com.cyvelor.onlinestore.StoreBrowsing.rows
import com.cyvelor.onlinestore.StoreBrowsing.signIn
import com.cyvelor.onlinestore.StoreBrowsing.tab
import com.cyvelor.onlinestore.StoreBrowsing.text
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import es.welrera.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** S7: add to cart from home, a view-all list, product detail (the chosen variant), promotion detail. */
@RunWith(RobolectricTestRunner::class)
class AddToCartTest {
    private lateinit var main: MainActivity

    // Customer 1's cart holds 2 lines (longyi, Redmi Buds 5); each add below makes a third.
    @Before
    fun setUp() {
        AppHost.start()
        main = signIn("09430000001")
    }

    @After
    fun tearDown() = StoreBrowsing.stopHost()

    /**
     * Null both when the cart tab has no badge and when its badge is hidden, so an empty cart
     * reads as null rather than 0.
     */
    private fun badge() = main.findViewById<BottomNavigationView>(R.id.bottom_navigation_store)
        .getBadge(R.id.navigation_cart)?.takeIf { it.isVisible }?.number

    /** The item names of the cart tab, once it shows [count] lines. */
    private fun cartItems(count: Int): List<String> {
        tab(main, R.id.navigation_cart)
        return rows(main.findViewById(R.id.rv_cart), count).map { text(it, R.id.tv_item_name) }
    }

    @Test
    fun addFromHomeBadgeShowsTheServersCartTotal() {
        // The first home promotion card; its name is checked first so that a reordered list fails
        // here rather than at the cart.
        val offer = rows(main.findViewById(R.id.rv_home_promotion), 6)[0]
        assertEquals("Anker 20W USB-C charger", text(offer, R.id.tv_promotion_item_name))

        offer.findViewById<View>(R.id.btn_add_item).performClick()

        AppHost.waitUntil { badge() == 3 }
        // The cart line carries the variant's name, not the promotion card's product name.
        assertEquals("Anker 20W charger White", cartItems(3)[2])
    }

    @Test
    fun addFromViewAllList() {
        rows(main.findViewById(R.id.rv_home_promotion), 6)
        main.findViewById<View>(R.id.tv_more_promotion).performClick()
        val viewAll = next(main)

        rows(viewAll.findViewById(R.id.rv_product), 6)[0].findViewById<View>(R.id.btn_add_item).performClick()

        // The badge sits on the main screen behind this list, so the wait uses the stored count,
        // and the badge is checked only after going back.
        AppHost.waitUntil { PreferenceUtil.getCartCount() == 3 }
        back(main)
        assertEquals(3, badge())
        assertEquals("Anker 20W charger White", cartItems(3)[2])
    }

    @Test
    fun addTheChosenVariantFromProductDetail() {
        val arrivals = rows(main.findViewById(R.id.rv_home_new_arrival), 6)
        arrivals.first { text(it, R.id.tv_promotion_item_name) == "Samsung Galaxy A15" }.performClick()
        val detail = next(main)
        val variants = rows(detail.findViewById(R.id.rv_items), 3)

        // Choosing the third variant changes the product name shown, and that variant is the one
        // the cart receives.
        variants[2].findViewById<View>(R.id.cv_product_image).performClick()
        assertEquals("Galaxy A15 256GB Black", text(detail, R.id.tv_product_name))
        detail.findViewById<View>(R.id.btn_add_to_cart).performClick()

        AppHost.waitUntil { PreferenceUtil.getCartCount() == 3 }
        assertEquals("Galaxy A15 256GB Black", cartItems(3)[2])
    }

    @Test
    fun addFromPromotionDetail() {
        tab(main, R.id.navigation_promotion)
        val promotions = rows(main.findViewById(R.id.rv_promotion), 2)
        promotions.first { text(it, R.id.tv_text_promo) == "Mega Phone Week" }
            .findViewById<View>(R.id.btn_details).performClick()
        val detail = next(main)
        val item = rows(detail.findViewById<RecyclerView>(R.id.rv_promotion_item), 4)[0]
        // The name is read from the row instead of fixed, so the test holds for whichever item the
        // promotion lists first.
        val name = text(item, R.id.tv_promotion_item_name)

        item.findViewById<View>(R.id.btn_add_item).performClick()

        AppHost.waitUntil { PreferenceUtil.getCartCount() == 3 }
        assertEquals(name, cartItems(3)[2])
    }
}
