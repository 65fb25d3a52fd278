/*
 * Drives the store from its main screen to the shop-address screen and waits until the server's
 * two shops reach the location pager. It then lays the pager out so that its second card is bound,
 * and reads that card's texts. Finally it taps the card's direction link and confirms the dialog,
 * then checks the maps intent that leaves the app. The host is started anew before the test and
 * stopped after it, so the shops come from the server's seed.
 */
package com.cyvelor.onlinestore

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cyvelor.onlinestore.activity.ShopAddressActivity
import com.google.android.gms.maps.SupportMapFragment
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

/**
 * S20: the physical shops from the server, one card each (ShopListAdapter), and directions to one in the maps app.
 * The map itself (SupportMapFragment, real play-services-maps) is created but getMapAsync never calls back here:
 * markers and camera moves are the part that does not run under Robolectric.
 */
@RunWith(RobolectricTestRunner::class)
class StoreShopAddressTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = StoreBrowsing.stopHost()

    @Test
    fun shopsFromTheServerAndDirectionsToTheSecond() {
        val main = StoreBrowsing.startStore()
        StoreBrowsing.service(main, R.string.str_shop_address)
        val shops = StoreBrowsing.follow(main, ShopAddressActivity::class.java)
        assertTrue(shops.supportFragmentManager.findFragmentById(R.id.map_shop_address) is SupportMapFragment)

        val pager = shops.findViewById<ViewPager2>(R.id.vp_shop_location)
        // The adapter fills only after the server answers on another thread. waitUntil idles the
        // main looper until two shops are there, or fails after ten seconds.
        AppHost.waitUntil { pager.adapter?.itemCount == 2 }
        // Passing false jumps to the second card without a smooth-scroll animation, so the layout
        // below binds position 1 directly.
        pager.setCurrentItem(1, false)
        // Without an exact measure and layout, the pager's inner RecyclerView has no size and
        // holds no bound rows to look up.
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 720, 400)
        // ViewPager2's only child is its RecyclerView, so the card is found through that list's
        // view holder for position 1.
        val card = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Shwe Store Mandalay", StoreBrowsing.text(card, R.id.tv_shop))
        assertEquals("78th Street, Chanayethazan, Mandalay", StoreBrowsing.text(card, R.id.tv_shop_address))
        assertEquals("09:00 AM - 08:00 PM", StoreBrowsing.text(card, R.id.tv_open_time))

        card.findViewById<View>(R.id.tv_shop_direction).performClick()
        // The direction tap shows a dialog first, and the maps activity starts only after its OK
        // button is pressed.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        val maps = shadowOf(shops).nextStartedActivity
        assertEquals("com.google.android.apps.maps", maps.`package`)
        // The destination is the shop's latitude and longitude to six decimals, followed by its
        // name in parentheses.
        assertEquals("http://maps.google.com/maps?daddr=21.958800,96.089100 (Shwe Store Mandalay)", maps.dataString)
    }
}
