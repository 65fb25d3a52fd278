package com.cyvelor.onlinestore

import androidx.fragment.app.Fragment
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.fragment.AccountFragment
import com.cyvelor.onlinestore.fragment.CartFragment
import com.cyvelor.onlinestore.fragment.FeedFragment
import com.cyvelor.onlinestore.fragment.HomeLibFragment
import com.cyvelor.onlinestore.fragment.PromotionFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import es.welrera.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** S1: the store's start: its tabs and the cart badge (opening from a push: StoreNotificationTest). */
@RunWith(RobolectricTestRunner::class)
class StoreMainTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = StoreBrowsing.stopHost()

    private fun shown(main: MainActivity): Fragment? = main.supportFragmentManager.findFragmentById(R.id.fl_store_container)

    private fun badge(main: MainActivity) =
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation_store).getBadge(R.id.navigation_cart)

    @Test
    fun tabsShowTheirScreensAndTheCartBadgeCountsTheCart() {
        val main = StoreBrowsing.signIn("09430000001")
        assertEquals(HomeLibFragment::class.java, shown(main)!!.javaClass)
        val tabs = mapOf(R.id.navigation_feed to FeedFragment::class.java, R.id.navigation_promotion to PromotionFragment::class.java,
            R.id.navigation_account to AccountFragment::class.java, R.id.navigation_cart to CartFragment::class.java)
        for ((id, screen) in tabs) {
            StoreBrowsing.tab(main, id)
            assertEquals(screen, shown(main)!!.javaClass)
        }
        // the cart tab has loaded the customer's two cart lines: the badge counts them
        AppHost.waitUntil { badge(main)?.number == 2 }

        // a later start (as "go to cart" opens it) shows the stored count at once, on the cart tab
        val again = Robolectric.buildActivity(MainActivity::class.java, MainActivity.newFreshStartIntent(main, R.id.navigation_cart)).setup().get()
        assertEquals(2, badge(again)!!.number)
        assertEquals(CartFragment::class.java, shown(again)!!.javaClass)
    }
}
