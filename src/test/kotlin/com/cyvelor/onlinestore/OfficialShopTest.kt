/*
 * Exercises the official-shop screens: the shop list, filtered by category and by name, and a
 * shop's profile with its home and products pages. It also checks that the profile keeps its shop
 * across recreation. setUp signs customer 1 in, waits for the home tab's two official-shop cards
 * and follows the more link. Every test therefore starts on the shop list as a signed-in customer,
 * whose cart an Add button can change. Lists fill from asynchronous server answers, so checks wait
 * through awaitTexts or await. StoreBrowsing.layout is called after each pager page change, before
 * that page's views are looked up.
 */
package com.cyvelor.onlinestore

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cyvelor.onlinestore.StoreBrowsing.await
import com.cyvelor.onlinestore.StoreBrowsing.awaitTexts
import com.cyvelor.onlinestore.StoreBrowsing.choose
import com.cyvelor.onlinestore.StoreBrowsing.next
import com.cyvelor.onlinestore.StoreBrowsing.rows
import com.cyvelor.onlinestore.StoreBrowsing.text
import com.cyvelor.onlinestore.StoreBrowsing.texts
import com.cyvelor.onlinestore.activity.OfficialShopActivity
import com.cyvelor.onlinestore.activity.OfficialShopProfileActivity
import com.cyvelor.onlinestore.fragment.OfficialShopHomePageFragment
import com.cyvelor.onlinestore.utils.PreferenceUtil
import es.welrera.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** S13: official shops by category and by name; a shop's profile with its home and products tabs. */
@RunWith(RobolectricTestRunner::class)
class OfficialShopTest {
    /**
     * Assigned in setUp from the activity the more link started; lateinit because JUnit builds the
     * class before setUp runs.
     */
    private lateinit var shops: OfficialShopActivity

    /** Home (customer 1 signed in), the official shops' "more" link. */
    @Before
    fun setUp() {
        StoreBrowsing.startHost()
        val home = StoreBrowsing.signIn("09430000001")
        // rows is asked for the two expected cards before the more link is tapped, so the tap
        // happens on a home tab whose official shops have arrived.
        rows(home.findViewById(R.id.rv_home_official_shop_card), 2)
        home.findViewById<View>(R.id.tv_more_official_shop).performClick()
        shops = next(home) as OfficialShopActivity
    }

    @After
    fun tearDown() = StoreBrowsing.stopHost()

    private fun shopList() = shops.findViewById<RecyclerView>(R.id.rv_home_official_shop_brand_list)

    /**
     * The name is submitted through the editor action with IME_ACTION_SEARCH, the same action the
     * keyboard's search key sends.
     */
    private fun searchName(name: String) {
        val box = shops.findViewById<EditText>(R.id.et_search_text)
        box.setText(name)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun shopsByCategoryAndByName() {
        // the first category is chosen at once
        val categories = rows(shops.findViewById(R.id.rv_home_official_shop_brand_title_list), 4)
        // With the first category chosen, the list holds only that category's one shop.
        awaitTexts(shopList(), R.id.tv_official_supplier_name, listOf("Samsung Official Store"))

        // Category row 2 is the one that holds Shwe Home & Living.
        categories[2].performClick()
        awaitTexts(shopList(), R.id.tv_official_supplier_name, listOf("Shwe Home & Living"))

        // The expected empty list shows that the name search stays within the chosen category:
        // samsung is not in it, while shwe is.
        searchName("samsung")
        rows(shopList(), 0)
        searchName("shwe")
        awaitTexts(shopList(), R.id.tv_official_supplier_name, listOf("Shwe Home & Living"))
    }

    @Test
    fun shopProfileShowsItsHomeAndProductsTabs() {
        // The first category's only shop is Samsung Official Store, and its go-to-shop button
        // opens the profile.
        rows(shopList(), 1)[0].findViewById<View>(R.id.btn_go_to_shop).performClick()
        val profile = next(shops) as OfficialShopProfileActivity

        await("Samsung Official Store") { text(profile, R.id.tv_official_shop_name) }
        assertEquals("No. 88, Kabar Aye Pagoda Road, Yangon", text(profile, R.id.tv_official_shop_address))
        val name = R.id.tv_promotion_item_name
        assertEquals(listOf("Samsung Galaxy A15", "Samsung Galaxy Watch6", "Samsung Galaxy Tab A9"),
            texts(profile.findViewById(R.id.rv_official_shop_promotion), 3, name))
        assertEquals("Samsung 25W Super Fast charger", text(profile, R.id.tv_latest_addition_item_name))
        // a tap on the home page outside its items opens nothing
        profile.supportFragmentManager.fragments.first { it is OfficialShopHomePageFragment }.requireView().performClick()
        assertNull(shadowOf(profile).nextStartedActivity)
        assertEquals(4, profile.findViewById<RecyclerView>(R.id.rv_official_shop_latest_addition_list).adapter!!.itemCount)
        assertEquals(4, profile.findViewById<RecyclerView>(R.id.rv_official_shop_recommended).adapter!!.itemCount)
        assertEquals(2, profile.findViewById<ViewPager>(R.id.vpBanner).adapter!!.count)
        // an offer's Add: customer 1's cart (2 lines) gets its item, the badge the server's total
        rows(profile.findViewById(R.id.rv_official_shop_promotion))[0].findViewById<View>(R.id.btn_item_add).performClick()
        // await polls the stored cart count until the server's total of 3 has come back.
        await(3) { PreferenceUtil.getCartCount() }
        assertEquals(100101L, AppHost.server.state().store().cartOf(1).last().itemId)

        // Page 1 of the shop pager is the products page; layout runs before that page's lists are
        // looked up.
        profile.findViewById<ViewPager>(R.id.vp_shop_page).currentItem = 1
        StoreBrowsing.layout(profile)
        val products = profile.findViewById<RecyclerView>(R.id.rv_product_list)
        // Category row 1 narrows the list to the one watch; row 0 brings back all four products in
        // the server's default order.
        val productCategories = rows(profile.findViewById(R.id.rv_product_category), 4)
        productCategories[1].performClick()
        awaitTexts(products, R.id.tv_official_shop_name, listOf("Samsung Galaxy Watch6"))
        productCategories[0].performClick()
        awaitTexts(products, R.id.tv_official_shop_name, listOf("Samsung Galaxy A15", "Samsung Galaxy Tab A9",
            "Samsung Galaxy S24", "Samsung 25W Super Fast charger"))
        // sort: price, high to low
        choose(profile, profile.findViewById(R.id.spn_sorting_type), 2)
        // Sorted from high to low price, the S24 comes first and the charger last.
        awaitTexts(products, R.id.tv_official_shop_name, listOf("Samsung Galaxy S24", "Samsung Galaxy Tab A9",
            "Samsung Galaxy A15", "Samsung 25W Super Fast charger"))

        rows(products)[0].performClick()
        // The top product after sorting, the S24, is product 1002, and it is passed as an Int
        // extra, so getIntExtra reads it rather than falling back to 0.
        assertEquals(1002, StoreBrowsing.started(profile).getIntExtra("product_id", 0))
        // a product's Add opens its detail, where an item is chosen
        rows(products)[0].findViewById<View>(R.id.btn_item_add).performClick()
        assertEquals(1002, StoreBrowsing.started(profile).getIntExtra("product_id", 0))
        // every loading dialog has closed
        assertEquals(0, ShadowDialog.getShownDialogs().count { it.isShowing })
        // the tab's first request names no category yet (-1): all the shop's products, no error
        assertEquals(listOf<String>(), StoreBrowsing.errorsShowing())
    }

    @Test
    fun shopProfileKeepsItsShopWhenTurned() {
        rows(shopList(), 1)[0].findViewById<View>(R.id.btn_go_to_shop).performClick()
        // The profile is built from the intent the go-to-shop button started, which gives a
        // controller that can later recreate the activity.
        val controller = Robolectric.buildActivity(OfficialShopProfileActivity::class.java, StoreBrowsing.started(shops)).setup()
        StoreBrowsing.layout(controller.get())
        await("Samsung Official Store") { text(controller.get(), R.id.tv_official_shop_name) }
        controller.get().findViewById<ViewPager>(R.id.vp_shop_page).currentItem = 1
        StoreBrowsing.layout(controller.get())
        val products = listOf("Samsung Galaxy A15", "Samsung Galaxy Tab A9", "Samsung Galaxy S24", "Samsung 25W Super Fast charger")
        awaitTexts(controller.get().findViewById(R.id.rv_product_list), R.id.tv_official_shop_name, products)

        // the restored tabs ask for the same shop: its home fills the header, its products the list
        controller.recreate()
        // recreate replaces the activity, so controller.get is read again instead of keeping the
        // destroyed instance.
        val profile = controller.get()
        StoreBrowsing.layout(profile)
        await("Samsung Official Store") { text(profile, R.id.tv_official_shop_name) }
        // Three promotion rows show that the home page loaded its shop again after recreation.
        assertEquals(3, profile.findViewById<RecyclerView>(R.id.rv_official_shop_promotion).adapter!!.itemCount)
        awaitTexts(profile.findViewById(R.id.rv_product_list), R.id.tv_official_shop_name, products)
        assertEquals(listOf<String>(), StoreBrowsing.errorsShowing())
    }
}
