/*
 * Tests a product's detail screen, which setUp opens from the home tab's new arrivals as a guest.
 * setUp then waits until the Samsung Galaxy A15's first variant name shows. One test reads the
 * price, discount, specification, description, supplier and recommendations, switches to the third
 * variant and opens its second picture full screen. The other test follows a recommended product
 * to its own detail. The full-screen check relies on the ViewPager creating its pages in order, so
 * child 1 is the second picture.
 */
package com.cyvelor.onlinestore

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.cyvelor.onlinestore.StoreBrowsing.await
import com.cyvelor.onlinestore.StoreBrowsing.next
import com.cyvelor.onlinestore.StoreBrowsing.rows
import com.cyvelor.onlinestore.StoreBrowsing.startStore
import com.cyvelor.onlinestore.StoreBrowsing.text
import com.cyvelor.onlinestore.StoreBrowsing.texts
import com.cyvelor.onlinestore.activity.FullScreenImageActivity
import com.cyvelor.onlinestore.activity.ProductDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** S6: product detail (variants, HTML overview, supplier, recommended products) and its full-screen images. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailTest {
    /**
     * Assigned by setUp only after the first variant's name has shown, so every test starts with
     * the detail loaded.
     */
    private lateinit var detail: ProductDetailActivity

    /** Home, new arrivals, "Samsung Galaxy A15" (3 variants, 2 pictures). */
    @Before
    fun setUp() {
        StoreBrowsing.startHost()
        val home = startStore()
        val arrivals = rows(home.findViewById(R.id.rv_home_new_arrival), 6)
        // The product is found by name among the six arrivals rather than by a fixed index.
        arrivals.first { text(it, R.id.tv_promotion_item_name) == "Samsung Galaxy A15" }.performClick()
        detail = next(home) as ProductDetailActivity
        await("Galaxy A15 128GB Black") { text(detail, R.id.tv_product_name) }
    }

    @After
    fun tearDown() = StoreBrowsing.stopHost()

    @Test
    fun detailShowsVariantsOverviewSupplierAndRecommendationsAndTheImageOpensFullScreen() {
        // 459,000 Ks and -8% belong to the 128GB Black variant shown first.
        assertEquals("459,000 Ks", text(detail, R.id.tv_price_normal))
        assertEquals("-8%", text(detail, R.id.tv_discount_percent))
        assertTrue(text(detail, R.id.tv_specification).startsWith("Display 6.5\" Super AMOLED, 90 Hz"))
        assertTrue(text(detail, R.id.tv_description).contains("1 year Samsung warranty"))
        assertEquals("Samsung Official Store", text(detail, R.id.tv_supplier_name))
        assertEquals(listOf("Xiaomi Redmi Note 13", "Samsung Galaxy S24", "Anker 20W USB-C charger",
            "Samsung 25W Super Fast charger"),
            texts(detail.findViewById(R.id.rv_recommended_products), 4, R.id.tv_promotion_item_name))

        // the third variant
        rows(detail.findViewById(R.id.rv_items), 3)[2].findViewById<View>(R.id.cv_product_image).performClick()
        // Tapping the third variant's image switches the name and price to that variant: 256GB at
        // 529,000 Ks.
        assertEquals("Galaxy A15 256GB Black", text(detail, R.id.tv_product_name))
        assertEquals("529,000 Ks", text(detail, R.id.tv_price_normal))

        // its second picture, full screen
        val pager = detail.findViewById<ViewPager>(R.id.vpProduct)
        assertEquals(2, pager.adapter!!.count)
        // Moving to page 1 before the click means the full-screen viewer is expected to open at
        // that same index.
        pager.currentItem = 1
        StoreBrowsing.layout(detail)
        // the pager made its pages in order: the second child is the second picture
        pager.getChildAt(1).findViewById<View>(R.id.iv_promotion_banner).performClick()
        val images = next(detail)
        assertEquals(FullScreenImageActivity::class.java, images.javaClass)
        val large = images.findViewById<ViewPager2>(R.id.vp_large_photo)
        assertEquals(2, large.adapter!!.itemCount)
        // The full-screen pager holds both of the product's pictures and opens on index 1, the one
        // that was tapped.
        assertEquals(1, large.currentItem)
    }

    @Test
    fun recommendedProductOpensItsOwnDetail() {
        // Row 0 of the recommendations is the Xiaomi Redmi Note 13.
        rows(detail.findViewById<RecyclerView>(R.id.rv_recommended_products), 4)[0].performClick()

        // The current detail is finishing, so the new detail replaces it instead of opening on top
        // of it.
        assertTrue(detail.isFinishing)
        val other = next(detail)
        // The recommended product's id, 1003, travels as an Int extra, and the new screen then
        // loads that product's first variant.
        assertEquals(1003, other.intent.getIntExtra("product_id", 0))
        await("Redmi Note 13 128GB Mint Green") { text(other, R.id.tv_product_name) }
    }
}
