/*
 * Robolectric tests of customer 1's delivery address list, reached from the fourth order entry of
 * the account tab. setUp leaves the list open with its two rows loaded. menu drives a row's popup
 * menu, fill completes the add form, and pickOnMap runs the location picker with a hand-built map
 * and feeds its result back to the form. The tests set a primary address, delete one with and
 * without a recreation in between, add one with a picked position, edit one without picking and
 * refuse an empty address. StreetGeocoder stands in for the platform geocoder in the test that
 * picks on the map.
 */
package com.cyvelor.onlinestore

import android.app.Activity
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.StoreBrowsing.back
import com.cyvelor.onlinestore.StoreBrowsing.choose
import com.cyvelor.onlinestore.StoreBrowsing.errorShown
import com.cyvelor.onlinestore.StoreBrowsing.next
import com.cyvelor.onlinestore.StoreBrowsing.rows
import com.cyvelor.onlinestore.StoreBrowsing.signIn
import com.cyvelor.onlinestore.StoreBrowsing.tab
import com.cyvelor.onlinestore.StoreBrowsing.text
import com.cyvelor.onlinestore.activity.GetLocationActivity
import com.cyvelor.onlinestore.activity.MyAddressActivity
import com.cyvelor.onlinestore.models.TownshipVO
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import es.welrera.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowPopupMenu
import java.lang.reflect.Proxy
import java.util.Locale

/**
 * S11: the delivery addresses (account tab, fourth order entry). Customer 1 has Home (primary,
 * Yangon / Kamayut, 16.8236, 96.1295) and Office (Yangon / Bahan, 16.775, 96.158).
 */
@RunWith(RobolectricTestRunner::class)
class AddressTest {
    private lateinit var addresses: Activity
    private lateinit var list: RecyclerView

    @Before
    fun setUp() {
        AppHost.start()
        val main = signIn("09430000001")
        tab(main, R.id.navigation_account)
        // Index 3 is the fourth entry of the account tab's list, which opens the addresses.
        rows(main.findViewById(R.id.rv_profile_order))[3].performClick()
        addresses = next(main)
        assertTrue(addresses is MyAddressActivity)
        list = addresses.findViewById(R.id.rv_myaddress)
        rows(list, 2)
    }

    @After
    fun tearDown() = StoreBrowsing.stopHost()

    /**
     * Row titles in display order; the set-primary test shows that the primary address moves to
     * the top.
     */
    private fun titles() = rows(list).map { text(it, R.id.tv_place) }

    /** The row's "..." menu, then its item [menuId]. */
    private fun menu(row: Int, menuId: Int) {
        rows(list)[row].findViewById<View>(R.id.iv_dot).performClick()
        // The popup is not shown on screen under Robolectric, so its click listener is called
        // directly with the chosen item.
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(menuId))
    }

    /** The add form, filled in; [state] and [township] are spinner rows, [townshipName] the one chosen. */
    private fun fill(form: Activity, title: String, address: String, state: Int, township: Int, townshipName: String) {
        form.findViewById<EditText>(R.id.et_address_title).setText(title)
        form.findViewById<EditText>(R.id.et_profile_address).setText(address)
        form.findViewById<EditText>(R.id.et_contact_no).setText("09430000001")
        val states = form.findViewById<Spinner>(R.id.sp_state)
        val townships = form.findViewById<Spinner>(R.id.sp_township)
        AppHost.waitUntil { townships.adapter != null }    // the first state's, as the form first shows
        choose(form, states, state)
        // The state spinner may report a pick more than once, each time loading the townships anew: pick the
        // township once its list has stayed put a while.
        var shown: Any? = null
        // Example: the first poll sees adapter X, records it and answers false. If 300 ms later
        // the adapter is still X and its row names townshipName, the wait ends; a newer adapter
        // starts the comparison again.
        AppHost.waitUntil {
            val now = townships.adapter
            val settled = now === shown && (now?.getItem(township) as TownshipVO?)?.townshipName == townshipName
            shown = now
            Thread.sleep(300)
            settled
        }
        choose(form, townships, township)
    }

    @Test
    fun setPrimaryThenDeleteAfterConfirmation() {
        assertEquals(listOf("Home", "Office"), titles())
        // Home, the primary address, shows the primary mark on the first row.
        assertEquals(View.VISIBLE, rows(list)[0].findViewById<View>(R.id.iv_primary).visibility)

        menu(1, R.id.menu_set_primary)
        // Making Office primary moves it to the top of the list.
        AppHost.waitUntil { titles() == listOf("Office", "Home") }

        menu(1, R.id.menu_delete)
        shadowOf(Looper.getMainLooper()).idle()
        // The delete asks first through a dialog fragment tagged DeleteAddress; the main looper is
        // idled so that the fragment is added before it is looked up.
        val confirm = (addresses as MyAddressActivity).supportFragmentManager.findFragmentByTag("DeleteAddress") as DialogFragment
        confirm.requireView().findViewById<View>(R.id.btn_ok).performClick()
        AppHost.waitUntil { list.adapter!!.itemCount == 1 }
        back(addresses)
        rows(list, 1)
        assertEquals(listOf("Office"), titles())
    }

    @Test
    fun deleteConfirmationTurnedClosesAndDeletingAgainStillDeletes() {
        // A second instance under the test's own controller, so that it can be recreated.
        val controller = Robolectric.buildActivity(MyAddressActivity::class.java, addresses.intent).setup()
        list = controller.get().findViewById(R.id.rv_myaddress)
        rows(list, 2)
        menu(1, R.id.menu_delete)
        shadowOf(Looper.getMainLooper()).idle()

        controller.recreate()    // turned with the confirmation showing
        shadowOf(Looper.getMainLooper()).idle()
        val turned = controller.get()
        // The confirmation is not restored after recreation, so the delete has to be asked for
        // again.
        assertNull(turned.supportFragmentManager.findFragmentByTag("DeleteAddress"))
        list = turned.findViewById(R.id.rv_myaddress)
        rows(list, 2)
        menu(1, R.id.menu_delete)
        shadowOf(Looper.getMainLooper()).idle()
        (turned.supportFragmentManager.findFragmentByTag("DeleteAddress") as DialogFragment)
            .requireView().findViewById<View>(R.id.btn_ok).performClick()
        AppHost.waitUntil { list.adapter!!.itemCount == 1 }

        // A recreated screen reads the list again, so a single Home row shows that the deletion of
        // Office reached the server.
        controller.recreate()    // a new list, read from the server
        list = controller.get().findViewById(R.id.rv_myaddress)
        rows(list, 1)
        assertEquals(listOf("Home"), titles())
    }

    /**
     * GetLocationActivity runs with the real Maps SDK, whose getMapAsync never answers without Google
     * Play services; the test does what the SDK does on a device: hands onMapReady a map (its camera
     * resting on [at]) and reports the camera's stop.
     */
    private fun pickOnMap(form: Activity, at: LatLng) {
        form.findViewById<View>(R.id.linear_location).performClick()
        val pick = shadowOf(form).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(GetLocationActivity::class.java, pick.intent).setup().get()
        // getCameraPosition answers a camera at the given point with zoom 17; every other call on
        // the map answers null.
        val delegate = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IGoogleMapDelegate::class.java)) { _, method, _ ->
            if (method.name == "getCameraPosition") CameraPosition(at, 17f, 0f, 0f) else null
        } as IGoogleMapDelegate
        picker.onMapReady(GoogleMap(delegate))
        picker.onCameraIdle()
        // The marker text stays empty until the picker has named the position, which
        // StreetGeocoder makes possible here.
        AppHost.waitUntil { picker.findViewById<TextView>(R.id.locationMarkertext).text.isNotEmpty() }
        picker.findViewById<View>(R.id.btn_choose_location).performClick()
        assertTrue(picker.isFinishing)
        // Hands the picker's result code and intent back to the form, as finishing would do on a
        // device.
        shadowOf(form).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    @Config(shadows = [StreetGeocoder::class])
    fun addWithAPositionPickedOnTheMap() {
        addresses.findViewById<View>(R.id.tv_add_new_address).performClick()
        val form = next(addresses)
        fill(form, "Parents", "No. 9, 78th Street", 1, 1, "Mahaaungmye")    // Mandalay Region
        pickOnMap(form, LatLng(21.9588, 96.0891))

        form.findViewById<View>(R.id.btn_save).performClick()

        AppHost.waitUntil { form.isFinishing }
        back(addresses)
        AppHost.waitUntil { list.adapter!!.itemCount == 3 }
        val added = rows(list)[2]
        assertEquals("Parents", text(added, R.id.tv_place))
        // The row joins the street address, the township and the state with commas.
        assertEquals("No. 9, 78th Street, Mahaaungmye, Mandalay Region", text(added, R.id.tv_place_address))
        menu(2, R.id.menu_edit)
        val edit = next(addresses)
        // The edit form shows the picked coordinates, so the position was saved with the address.
        assertEquals("21.9588", text(edit, R.id.et_latitude))
        assertEquals("96.0891", text(edit, R.id.et_longitude))
    }

    @Test
    fun editKeepsTheStoredPositionWhenNoneIsPicked() {
        menu(1, R.id.menu_edit)
        val form = next(addresses)
        AppHost.waitUntil { form.findViewById<Spinner>(R.id.sp_state).adapter != null }
        form.findViewById<EditText>(R.id.et_address_title).setText("Work")

        form.findViewById<View>(R.id.btn_save).performClick()

        AppHost.waitUntil { form.isFinishing }
        back(addresses)
        AppHost.waitUntil { titles() == listOf("Home", "Work") }
        menu(1, R.id.menu_edit)
        val again = next(addresses)
        // Office's stored 16.775 and 96.158 survive an edit that only renames it to Work.
        assertEquals("16.775", text(again, R.id.et_latitude))
        assertEquals("96.158", text(again, R.id.et_longitude))
    }

    @Test
    fun anEmptyAddressFieldIsRefusedAndNothingIsSaved() {
        addresses.findViewById<View>(R.id.tv_add_new_address).performClick()
        val form = next(addresses)
        // Every field but the address is filled, so the refusal comes from that field.
        fill(form, "Parents", "", 0, 2, "Hlaing")

        form.findViewById<View>(R.id.btn_save).performClick()

        AppHost.waitUntil { errorShown() != null }
        assertEquals("Please enter the address.", errorShown())
        assertFalse(form.isFinishing)
        back(addresses)
        // After going back the list still holds Home and Office, so nothing was saved.
        AppHost.waitUntil { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Home", "Office"), titles())
    }
}

/** The platform's geocoder, which on a device names the street at a position (Robolectric's names none). */
@Implements(Geocoder::class)
class StreetGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.US).also {
            // One address for any position, carrying back the coordinates it was asked about.
            it.setAddressLine(0, "78th Street, Mahaaungmye, Mandalay")
            it.latitude = latitude
            it.longitude = longitude
        })
}
