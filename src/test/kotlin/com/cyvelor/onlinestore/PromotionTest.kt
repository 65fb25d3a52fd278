/*
 * Opens the promotion tab as a guest and checks its two promotions. It then opens the first
 * promotion's detail, checks its description and its four items, and taps an item to check the
 * product id that is started. The host is started before the single test and stopped after it.
 */
package com.cyvelor.onlinestore

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.StoreBrowsing.await
import com.cyvelor.onlinestore.StoreBrowsing.next
import com.cyvelor.onlinestore.StoreBrowsing.rows
import com.cyvelor.onlinestore.StoreBrowsing.startStore
import com.cyvelor.onlinestore.StoreBrowsing.tab
import com.cyvelor.onlinestore.StoreBrowsing.text
import com.cyvelor.onlinestore.StoreBrowsing.texts
import com.cyvelor.onlinestore.activity.PromotionDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** S14: the promotion tab lists the current promotions; a promotion's detail shows its items. */
@RunWith(RobolectricTestRunner::class)
class PromotionTest {
    @Before
    fun setUp() = StoreBrowsing.startHost()

    @After
    fun tearDown() = StoreBrowsing.stopHost()

    @Test
    fun promotionTabListsPromotionsAndADetailShowsItsItems() {
        val store = startStore()
        tab(store, R.id.navigation_promotion)
        val list = store.findViewById<RecyclerView>(R.id.rv_promotion)
        // The titles come in the server's order, with Mega Phone Week first.
        assertEquals(listOf("Mega Phone Week", "Home Essentials Sale"), texts(list, 2, R.id.tv_text_promo))

        // The row's details button is the control tapped to open the promotion's detail.
        rows(list)[0].findViewById<View>(R.id.btn_details).performClick()
        val detail = next(store) as PromotionDetailActivity
        // await covers the detail's own fetch of the promotion before its texts are read.
        await("Mega Phone Week") { text(detail, R.id.tv_up_promo) }
        assertEquals("Save on Galaxy and Redmi phones, tablets and watches all week.",
            text(detail, R.id.tv_promote_description))
        val items = detail.findViewById<RecyclerView>(R.id.rv_promotion_item)
        assertEquals(listOf("Galaxy A15 128GB Black", "Redmi Note 13 128GB Mint Green", "Galaxy Tab A9 64GB Graphite",
            "Galaxy Watch6 40mm Graphite"), texts(items, 4, R.id.tv_promotion_item_name))

        // an item opens its product (the id goes as an Int)
        rows(items)[1].performClick()
        // Item 1 is the Redmi Note 13 variant, whose product is 1003, read back as an Int extra.
        assertEquals(1003, StoreBrowsing.started(detail).getIntExtra("product_id", 0))
    }
}
