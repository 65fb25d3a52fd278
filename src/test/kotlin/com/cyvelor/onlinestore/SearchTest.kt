/*
 * Tests keyword search started from the store's search box and narrowed through the filter bottom
 * sheet. setUp types charger and submits it with the search editor action, which lands on the
 * search screen. chips reads the filter chips back as the search's active criteria. filterSheet
 * opens the sheet from the menu and waits for its category spinner to reach 5 entries and its
 * brand spinner 8. apply fills in the keyword and the price bounds and presses Apply, after which
 * the results are awaited.
 */
package com.cyvelor.onlinestore

import android.app.Dialog
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.StoreBrowsing.await
import com.cyvelor.onlinestore.StoreBrowsing.awaitTexts
import com.cyvelor.onlinestore.StoreBrowsing.choose
import com.cyvelor.onlinestore.StoreBrowsing.errorShown
import com.cyvelor.onlinestore.StoreBrowsing.next
import com.cyvelor.onlinestore.StoreBrowsing.startStore
import com.cyvelor.onlinestore.activity.GeneralSearchActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** S5: search by keyword from the store's search box, then narrow it with the filter sheet. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private lateinit var search: GeneralSearchActivity
    /**
     * The results' product names are read from this view id.
     */
    private val name = R.id.tv_promotion_item_name

    /** The store's search box, keyword "charger". */
    @Before
    fun setUp() {
        StoreBrowsing.startHost()
        val home = startStore()
        val box = home.findViewById<EditText>(R.id.et_store_search)
        box.setText("charger")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        search = next(home) as GeneralSearchActivity
    }

    @After
    fun tearDown() = StoreBrowsing.stopHost()

    private fun results() = search.findViewById<RecyclerView>(R.id.rv_products)

    /**
     * Reads the chip labels in the group's child order, which is the order the assertions compare
     * against.
     */
    private fun chips() = search.findViewById<ChipGroup>(R.id.chipGroup_search_data).let { group ->
        (0 until group.childCount).map { (group.getChildAt(it) as Chip).text.toString() }
    }

    /** Opens the filter sheet from the toolbar menu, once its category and brand lists have come. */
    private fun filterSheet(): Dialog {
        shadowOf(search).clickMenuItem(R.id.menu_filter)
        // The last BottomSheetDialog is taken because sheets shown earlier in the same test stay
        // in the shown-dialog list.
        val sheet = ShadowDialog.getShownDialogs().last { it is BottomSheetDialog }
        // The spinners fill from server answers, so await polls each adapter's count, and a null
        // adapter keeps it waiting.
        await(5) { sheet.findViewById<Spinner>(R.id.spn_category).adapter?.count }
        await(8) { sheet.findViewById<Spinner>(R.id.spn_brand).adapter?.count }
        return sheet
    }

    private fun apply(sheet: Dialog, keyword: String, min: String, max: String) {
        // Passing an empty string leaves that field blank, which the tests use to drop the keyword
        // or a price bound.
        sheet.findViewById<EditText>(R.id.edt_search_keyword).setText(keyword)
        sheet.findViewById<EditText>(R.id.tv_min_price).setText(min)
        sheet.findViewById<EditText>(R.id.tv_max_price).setText(max)
        sheet.findViewById<View>(R.id.btn_apply).performClick()
    }

    @Test
    fun keywordFromTheSearchBoxThenTheFilterSheet() {
        assertEquals(listOf("charger"), chips())
        awaitTexts(results(), name, listOf("Anker 20W USB-C charger", "Samsung 25W Super Fast charger", "Xiaomi 33W charger"))

        val sheet = filterSheet()
        val root = sheet.window!!.decorView
        // Choosing category 1 loads its own sub-categories, so the sub-category spinner is awaited
        // at 4 entries before index 3 is chosen.
        choose(root, sheet.findViewById(R.id.spn_category), 1)
        val subCategory = sheet.findViewById<Spinner>(R.id.spn_sub_category)
        await(4) { subCategory.adapter?.count }
        choose(root, subCategory, 3)
        choose(root, sheet.findViewById(R.id.spn_brand), 6)
        // With the keyword cleared, only the category, sub-category, brand and the 10000 to 30000
        // price range filter the results.
        apply(sheet, "", "10000", "30000")

        awaitTexts(results(), name, listOf("Anker 20W USB-C charger", "Anker USB-C cable 1 m", "Anker magnetic car mount"))
        // The chips list the category, sub-category, brand and both bounds in that order, with no
        // chip for the blank keyword.
        assertEquals(listOf("Phones & Tablets", "Phone accessories", "Anker", "10000", "30000"), chips())
        // a found product opens its detail (the id goes as an Int)
        StoreBrowsing.rows(results())[1].performClick()
        // Row 1, the Anker USB-C cable, opens product 1017.
        assertEquals(1017, StoreBrowsing.started(search).getIntExtra("product_id", 0))
    }

    @Test
    fun emptyResultEmptiesTheListAndReversedPricesShowTheServersError() {
        StoreBrowsing.rows(results(), 3)

        apply(filterSheet(), "no such thing", "", "")
        // An empty answer clears the three earlier results rather than leaving them in the list.
        StoreBrowsing.rows(results(), 0)
        assertEquals(listOf("no such thing"), chips())

        // The server refuses a minimum above the maximum; its message is shown and the list stays
        // empty.
        apply(filterSheet(), "", "50000", "10000")
        await("The lowest price is above the highest.") { errorShown() }
        assertEquals(0, results().adapter!!.itemCount)
    }

    @Test
    fun aMaximumPriceBeyondTheIntRangeStillFilters() {
        StoreBrowsing.rows(results(), 3)
        // 99999999999 is beyond Int's maximum of 2147483647, yet the filter still applies: only
        // the two chargers priced from 30000 up remain.
        apply(filterSheet(), "charger", "30000", "99999999999")
        awaitTexts(results(), name, listOf("Samsung 25W Super Fast charger", "Xiaomi 33W charger"))
    }
}
