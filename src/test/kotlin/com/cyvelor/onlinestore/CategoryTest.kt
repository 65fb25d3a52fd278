/*
 * Robolectric tests of browsing a category. setUp opens the first home category, checks the four
 * main categories and opens the product list of the third sub-category. The first test checks the
 * first page, sorts it by price and switches sub-category. The second scrolls through the pages
 * and checks that paging stops after the empty page. Requests are counted through the dialogs
 * shown.
 */
package com.cyvelor.onlinestore

import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.StoreBrowsing.awaitTexts
import com.cyvelor.onlinestore.StoreBrowsing.choose
import com.cyvelor.onlinestore.StoreBrowsing.dialogsShown
import com.cyvelor.onlinestore.StoreBrowsing.next
import com.cyvelor.onlinestore.StoreBrowsing.rows
import com.cyvelor.onlinestore.StoreBrowsing.scrollToEnd
import com.cyvelor.onlinestore.StoreBrowsing.startStore
import com.cyvelor.onlinestore.StoreBrowsing.texts
import com.cyvelor.onlinestore.activity.AllCategoryActivity
import com.cyvelor.onlinestore.activity.ProductListActivity
import es.welrera.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** S4: a home category opens AllCategoryActivity, a sub-category its product list (sort, sub-category, paging). */
@RunWith(RobolectricTestRunner::class)
class CategoryTest {
    private lateinit var products: ProductListActivity
    private val name = R.id.tv_promotion_item_name

    /** Home, the category "Phones & Tablets", its sub-category "Phone accessories" (7 products, 6 a page). */
    @Before
    fun setUp() {
        StoreBrowsing.startHost()
        val home = startStore()
        rows(home.findViewById(R.id.rv_category), 5)[0].performClick()
        val categories = next(home)
        assertEquals(AllCategoryActivity::class.java, categories.javaClass)
        assertEquals(listOf("Phones & Tablets", "Electronics", "Home & Kitchen", "Fashion"),
            texts(categories.findViewById(R.id.rv_main_category), 4, R.id.tv_category_name))
        // Row 2 is Phone accessories, as the first test's spinner check confirms.
        rows(categories.findViewById(R.id.rv_sub_category), 3)[2].performClick()
        products = next(categories) as ProductListActivity
    }

    @After
    fun tearDown() = StoreBrowsing.stopHost()

    private fun list() = products.findViewById<RecyclerView>(R.id.rv_sub_product)

    @Test
    fun subCategoryListsItsProductsAndSortAndSubCategoryChangeTheList() {
        assertEquals(listOf("Anker 20W USB-C charger", "Samsung 25W Super Fast charger", "Anker USB-C cable 1 m",
            "Anker PowerCore 10000 power bank", "Xiaomi 33W charger", "Redmi Note 13 clear case"), texts(list(), 6, name))
        val subCategory = products.findViewById<Spinner>(R.id.spn_subcategory)
        assertEquals("Phone accessories", (subCategory.selectedItem as com.cyvelor.onlinestore.models.SubCategoryVO).name)

        // sort: price, low to high
        choose(products, products.findViewById(R.id.spn_sorting_type), 1)
        // Sorting covers all seven products: the first page takes the six cheapest, so the car
        // mount from page two appears and the power bank drops out.
        awaitTexts(list(), name, listOf("Redmi Note 13 clear case", "Anker USB-C cable 1 m", "Anker magnetic car mount",
            "Anker 20W USB-C charger", "Xiaomi 33W charger", "Samsung 25W Super Fast charger"))

        // another sub-category, still by price
        choose(products, subCategory, 0)
        // Switching to another sub-category keeps the price sort; its three products appear
        // cheapest first.
        awaitTexts(list(), name, listOf("Xiaomi Redmi Note 13", "Samsung Galaxy A15", "Samsung Galaxy S24"))
    }

    @Test
    fun scrollingAppendsTheNextPageAndTheEmptyPageAfterTheLastStopsPaging() {
        texts(list(), 6, name)

        // The first scroll loads page two, whose only product becomes the seventh row.
        scrollToEnd(products, list())
        assertEquals("Anker magnetic car mount", texts(list(), 7, name)[6])

        // The second scroll asks for page three, which comes back empty and turns load-more off.
        scrollToEnd(products, list())
        AppHost.waitUntil { !products.getLoadMoreState() }
        // Dialogs shown so far; a further request would add one.
        val requests = dialogsShown()
        scrollToEnd(products, list())
        assertEquals(requests, dialogsShown())
        // Still 7 rows, so nothing was appended.
        assertEquals(7, list().adapter!!.itemCount)
    }
}
