package com.cyvelor.onlinestore

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cyvelor.onlinestore.StoreBrowsing.next
import com.cyvelor.onlinestore.StoreBrowsing.rows
import com.cyvelor.onlinestore.StoreBrowsing.startStore
import com.cyvelor.onlinestore.StoreBrowsing.tab
import com.cyvelor.onlinestore.StoreBrowsing.text
import com.cyvelor.onlinestore.StoreBrowsing.texts
import com.cyvelor.onlinestore.activity.AllCategoryActivity
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.activity.OfficialShopProfileActivity
import com.cyvelor.onlinestore.fragment.CartFragment
import es.welrera.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** S2: the store's home tab shows the server's banners, categories, lists and official shops. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var home: MainActivity

    @Before
    fun setUp() = StoreBrowsing.startHost()

    @After
    fun tearDown() = StoreBrowsing.stopHost()

    private fun list(id: Int) = home.findViewById<RecyclerView>(id)

    @Test
    fun homeShowsBannersCategoriesListsAndOfficialShops() {
        home = startStore()
        val name = R.id.tv_promotion_item_name
        assertEquals(listOf("Anker 20W USB-C charger", "Xiaomi Redmi Buds 5", "Bamboo table lamp",
            "Sony WH-1000XM5 headphones", "Philips air fryer 4.1 L", "Xiaomi Redmi Note 13"),
            texts(list(R.id.rv_home_promotion), 6, name))
        assertEquals(3, home.findViewById<ViewPager>(R.id.vpPromotions).adapter!!.count)
        // the first four categories and "More"
        assertEquals(listOf("Phones & Tablets", "Electronics", "Home & Kitchen", "Fashion", home.getString(R.string.str_more)),
            texts(list(R.id.rv_category), 5, R.id.tv_category_name))
        assertEquals(listOf("Anker 20W USB-C charger", "Samsung 25W Super Fast charger", "Men's cotton longyi"),
            texts(list(R.id.rv_home_bestSelling), 6, name).take(3))
        assertEquals(listOf("Xiaomi Redmi Buds 5", "Xiaomi Redmi Note 13", "Bamboo table lamp"),
            texts(list(R.id.rv_home_new_arrival), 6, name).take(3))
        // both official shops as cards, none left for the brand row
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.card_official_shop).visibility)
        val cards = rows(list(R.id.rv_home_official_shop_card), 2)
        assertEquals(0, list(R.id.rv_home_official_shop_brand).adapter!!.itemCount)

        cards[1].performClick()
        val shop = next(home)
        assertTrue(shop is OfficialShopProfileActivity)
        AppHost.waitUntil { text(shop, R.id.tv_official_shop_name) == "Shwe Home & Living" }
    }

    @Test
    fun moreEntryOpensAllCategoriesOnTheFirstOne() {
        home = startStore()
        rows(list(R.id.rv_category), 5)[4].performClick()

        val categories = next(home)
        assertTrue(categories is AllCategoryActivity)
        assertEquals(0, categories.intent.getIntExtra("category_id", -1))
        assertEquals(listOf("Smartphones", "Tablets", "Phone accessories"),
            texts(categories.findViewById(R.id.rv_sub_category), 3, R.id.tv_sub_category))
    }

    @Test
    fun homeAnswerComingAfterAnotherTabWasChosenIsHarmless() {
        // the server answers nothing while the test holds its state: the home tab is left (for the cart tab, which
        // asks nothing of a guest) before its answer comes
        synchronized(AppHost.server.state()) {
            home = startStore()
            tab(home, R.id.navigation_cart)
        }
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing) // the home tab's answer has not come yet
        // the answer closes the loading dialog the home tab opened, then fills the (gone) home tab without failing
        AppHost.waitUntil { !loading.isShowing }
        StoreBrowsing.idle()
        // the store stays on the cart tab, and shows no error
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.fl_store_container) is CartFragment)
        assertEquals(listOf<String>(), StoreBrowsing.errorsShowing())
    }
}
