/*
 * Starts the host and the store before each test, and waits until the home promotion list shows
 * six rows so the home data has answered. openMore taps a "more" link on the home screen and
 * returns the activity it started. names reads the first items of that screen's product list. One
 * test opens the promotion, best-selling and new-arrival lists in turn, checks their titles and
 * first items, and opens a product from one of them. The other test scrolls the new arrivals to
 * the end three times to check that paging stops after the last page.
 */
package com.cyvelor.onlinestore

import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.StoreBrowsing.dialogsShown
import com.cyvelor.onlinestore.StoreBrowsing.next
import com.cyvelor.onlinestore.StoreBrowsing.rows
import com.cyvelor.onlinestore.StoreBrowsing.scrollToEnd
import com.cyvelor.onlinestore.StoreBrowsing.startStore
import com.cyvelor.onlinestore.StoreBrowsing.text
import com.cyvelor.onlinestore.StoreBrowsing.texts
import com.cyvelor.onlinestore.activity.BestSellingViewAllActivity
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.activity.NewArrivalViewAllActivity
import com.cyvelor.onlinestore.activity.ProductDetailActivity
import com.cyvelor.onlinestore.activity.PromotionViewAllActivity
import es.welrera.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** S3: the home "more" links open their whole lists, paged as they scroll. */
@RunWith(RobolectricTestRunner::class)
class ViewAllTest {
    private lateinit var home: MainActivity

    @Before
    fun setUp() {
        StoreBrowsing.startHost()
        home = startStore()
        rows(home.findViewById(R.id.rv_home_promotion), 6)
    }

    @After
    fun tearDown() = StoreBrowsing.stopHost()

    /**
     * apply runs the click and still hands home itself to next, which returns the activity that
     * home started.
     */
    private fun openMore(link: Int) = next(home.apply { findViewById<android.view.View>(link).performClick() })

    private fun names(screen: android.app.Activity, count: Int) =
        texts(screen.findViewById(R.id.rv_product), count, R.id.tv_promotion_item_name)

    @Test
    fun eachMoreLinkOpensItsListUnderItsTitle() {
        val offers = openMore(R.id.tv_more_promotion)
        assertEquals(PromotionViewAllActivity::class.java, offers.javaClass)
        // The promotion title is compared with its string resource; the other two titles are
        // compared with literal text.
        assertEquals(offers.getString(R.string.str_promotion), text(offers, R.id.tv_toolbarTitle))
        assertEquals("Anker 20W USB-C charger", names(offers, 6)[0])

        val bestSelling = openMore(R.id.tv_more_best_selling)
        assertEquals(BestSellingViewAllActivity::class.java, bestSelling.javaClass)
        assertEquals("Best selling", text(bestSelling, R.id.tv_toolbarTitle))
        // Only the first two best sellers are compared: the Anker charger first, the Samsung
        // charger second.
        assertEquals(listOf("Anker 20W USB-C charger", "Samsung 25W Super Fast charger"), names(bestSelling, 6).take(2))

        val arrivals = openMore(R.id.tv_more_new_arrival)
        assertEquals(NewArrivalViewAllActivity::class.java, arrivals.javaClass)
        assertEquals("New arrival", text(arrivals, R.id.tv_toolbarTitle))
        assertEquals("Xiaomi Redmi Buds 5", names(arrivals, 6)[0])

        // an item opens its product (the id goes as an Int)
        rows(bestSelling.findViewById(R.id.rv_product))[1].performClick()
        val detail = next(bestSelling)
        assertEquals(ProductDetailActivity::class.java, detail.javaClass)
        // getIntExtra returns the default 0 when the extra is stored as another type, so reading
        // 1007 shows the id was put as an Int.
        assertEquals(1007, detail.intent.getIntExtra("product_id", 0))
    }

    @Test
    fun scrollingAppendsTheNextPageAndTheEmptyPageAfterTheLastStopsPaging() {
        // 11 new arrivals, 6 a page
        val arrivals = openMore(R.id.tv_more_new_arrival) as NewArrivalViewAllActivity
        val list = arrivals.findViewById<RecyclerView>(R.id.rv_product)
        names(arrivals, 6)

        // The first scroll loads the second page: 6 + 5 = 11 rows, so the last one sits at index
        // 10.
        scrollToEnd(arrivals, list)
        assertEquals("Men's cotton longyi", names(arrivals, 11)[10])

        scrollToEnd(arrivals, list)
        // The second scroll asks for a third page, which comes back empty. The wait lasts until
        // the screen's load-more state turns false.
        AppHost.waitUntil { !arrivals.getLoadMoreState() }
        val requests = dialogsShown()
        scrollToEnd(arrivals, list)
        // The dialogs are counted before a third scroll. An equal count afterwards means that
        // scroll opened no new dialog, and the list keeps its 11 rows.
        assertEquals(requests, dialogsShown())
        assertEquals(11, list.adapter!!.itemCount)
    }
}
