/*
 * Exercises the saved contacts screen: listing, searching, adding with a gallery picture, editing,
 * deleting, and picking a contact for a balance transfer. Each test signs in first, and the
 * screens are built from the intents that the previous screen started. The helper started polls
 * for such an intent, and names lays out the recycler and reads every row's name. Asynchronous
 * steps are awaited with AppHost.waitUntil on these helpers. listScreen holds the list's
 * controller, so reload can pause and resume it and a test can recreate it. openFromDrawer must
 * therefore run before either of those.
 */
package es.welrera.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import es.welrera.AppHost
import es.welrera.R
import es.welrera.RealGalleryBitmaps
import es.welrera.ui.login.SignIn
import es.welrera.ui.profile.BalanceTransferParentFragment
import es.welrera.ui.profile.ManualTransferFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** A24: agent01's saved contacts (seeded: "Hla Hla (shop)" 09420000005, "Thida Win" 09420000002). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [RealGalleryBitmaps::class])
class ContactListTest {
    /**
     * This is set in setUp, so every test begins on the signed-in home activity.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        AppHost.start()
        main = SignIn.login().get()
    }

    @After
    fun tearDown() = AppHost.stop()

    @Test
    fun listSearchAddWithPhotoEditAndDelete() {
        val list = openFromDrawer()
        // The seeded contacts come back in name order.
        assertEquals(listOf("Hla Hla (shop)", "Thida Win"), names(list))

        // A lowercase query still finds the contact, so the search ignores case.
        list.findViewById<EditText>(R.id.et_search).setText("thida")
        list.findViewById<View>(R.id.btSearch).performClick()
        AppHost.waitUntil { names(list) == listOf("Thida Win") }
        // Clearing the search brings back both seeded contacts.
        list.findViewById<View>(R.id.img_clear).performClick()
        AppHost.waitUntil { names(list).size == 2 }

        // add, with a picture from the gallery
        list.findViewById<View>(R.id.bt_add_new_contact).performClick()
        // The add screen is built from the intent that the list started.
        val add = Robolectric.buildActivity(AddNewContactActivity::class.java, started(AddNewContactActivity::class.java))
            .setup().get()
        add.findViewById<View>(R.id.gallery_btn).performClick()
        // This delivers a PNG through a content Uri as if the gallery returned it.
        pickPicture(add)
        add.findViewById<EditText>(R.id.et_name).setText("Nandar")
        add.findViewById<EditText>(R.id.et_phone).setText("09420000007")
        add.findViewById<View>(R.id.btSave).performClick()
        // The tagged dialog shows once the save round trip has ended.
        AppHost.waitUntil { add.supportFragmentManager.findFragmentByTag("Dialog") != null }
        // single throws unless exactly one server contact has this name, so a duplicate save would
        // fail here.
        val added = AppHost.server.state().contacts().single { it.name == "Nandar" }
        assertEquals("09420000007", added.phoneNo)
        // The server stores the picture under a .jpg name even though the bytes picked were a PNG.
        assertTrue(added.image.endsWith(".jpg"))
        dialog(add).requireView().findViewById<View>(R.id.btn_ok).performClick()
        // Pressing OK on the result dialog closes the add screen.
        assertTrue(add.isFinishing)

        reload(list)
        // The new contact sorts between the two seeded ones, at position 1.
        assertEquals(listOf("Hla Hla (shop)", "Nandar", "Thida Win"), names(list))

        // edit its name
        row(list, 1).findViewById<View>(R.id.btContactUpdate).performClick()
        val edit = Robolectric.buildActivity(UpdateContactActivity::class.java, started(UpdateContactActivity::class.java))
            .setup().get()
        // The edit screen fills its fields asynchronously, so the test waits for the stored name
        // before typing over it.
        AppHost.waitUntil { edit.findViewById<EditText>(R.id.et_name).text.toString() == "Nandar" }
        edit.findViewById<EditText>(R.id.et_name).setText("Nandar Telecom")
        edit.findViewById<View>(R.id.btSave).performClick()
        AppHost.waitUntil { edit.supportFragmentManager.findFragmentByTag("Dialog") != null }
        assertEquals("Nandar Telecom", AppHost.server.state().contacts().single { it.id == added.id }.name)
        // Renaming alone leaves the stored image name unchanged.
        assertEquals(added.image, AppHost.server.state().contacts().single { it.id == added.id }.image)

        // delete it, after the confirmation
        reload(list)
        row(list, 1).findViewById<View>(R.id.btContactDelete).performClick()
        // Idling the main looper lets the confirmation dialog show before the test looks it up.
        idle()
        dialog(list).requireView().findViewById<View>(R.id.btn_ok).performClick()
        // The list reloads after the delete, without the removed row.
        AppHost.waitUntil { names(list) == listOf("Hla Hla (shop)", "Thida Win") }
        assertTrue(AppHost.server.state().contacts().none { it.id == added.id })
    }

    @Test
    fun aDeleteConfirmationShownWhenTheScreenTurnsStillDeletesItsContact() {
        val list = openFromDrawer()
        row(list, 1).findViewById<View>(R.id.btContactDelete).performClick()     // Thida Win
        idle()

        // recreate replaces the activity, as a configuration change does. The test must then fetch
        // the new instance from the controller, because list now points at a destroyed one.
        listScreen.recreate()
        val turned = listScreen.get()
        AppHost.waitUntil { names(turned).size == 2 }
        // The restored dialog still carries its text. Confirming it in the new activity must still
        // delete the contact chosen before the recreate.
        assertEquals(turned.getString(R.string.str_sure_to_delete),
            dialog(turned).requireView().findViewById<TextView>(R.id.tvDescription).text.toString())
        dialog(turned).requireView().findViewById<View>(R.id.btn_ok).performClick()
        AppHost.waitUntil { names(turned) == listOf("Hla Hla (shop)") }
        assertTrue(AppHost.server.state().contacts().none { it.name == "Thida Win" })
    }

    @Test
    fun pickedContactFillsTheTransferPhone() {
        // This opens balance transfer through the drawer menu, the way a tap on that item does.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_balance_transfer, 0)
        idle()
        // Idling before and after layout lets the fragment transactions finish, so the nested
        // ManualTransferFragment exists.
        SalesScreens.layout(main)
        idle()
        // single() requires exactly one transfer parent fragment and exactly one manual transfer
        // child.
        val manual = main.supportFragmentManager.fragments.filterIsInstance<BalanceTransferParentFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<ManualTransferFragment>().single()
        manual.requireView().findViewById<View>(R.id.iv_contact_list).performClick()
        // The contact icon started the list for a result, and the request intent is kept so the
        // result can be routed back.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(ContactListActivity::class.java, request).setup().get()
        AppHost.waitUntil { names(picker).size == 2 }

        // In picker mode, tapping a row returns that contact and finishes the screen instead of
        // opening it.
        row(picker, 1).performClick()
        assertTrue(picker.isFinishing)
        // This hands the picker's result code and data back to main for the original request,
        // which then fills the fragment's phone field.
        shadowOf(main).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Row 1 is the second seeded contact, whose number is 09420000002.
        assertEquals("09420000002", manual.requireView().findViewById<EditText>(R.id.edittxtPhoneNo).text.toString())
    }

    @Test
    fun contactWithoutNameIsRefused() {
        val list = openFromDrawer()
        list.findViewById<View>(R.id.bt_add_new_contact).performClick()
        val add = Robolectric.buildActivity(AddNewContactActivity::class.java, started(AddNewContactActivity::class.java))
            .setup().get()
        add.findViewById<EditText>(R.id.et_phone).setText("09420000007")
        add.findViewById<View>(R.id.btSave).performClick()

        AppHost.waitUntil { add.supportFragmentManager.findFragmentByTag("Dialog") != null }
        assertEquals("Please enter the contact's name.",
            dialog(add).requireView().findViewById<TextView>(R.id.tvDescription).text.toString())
        // Agent 101 still has only the 2 seeded contacts, so nothing was saved.
        assertEquals(2, AppHost.server.state().contacts().count { it.agentId == 101L })
    }

    // ---- steps

    private lateinit var listScreen: ActivityController<ContactListActivity>

    /**
     * Stores the controller in listScreen as well as returning the activity, so reload and
     * recreate can act on the same screen.
     */
    private fun openFromDrawer(): ContactListActivity {
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_my_contact, 0)
        listScreen = Robolectric.buildActivity(ContactListActivity::class.java, started(ContactListActivity::class.java))
            .setup()
        // The test waits for a non-empty list, because names reports empty while the recycler is
        // hidden.
        AppHost.waitUntil { names(listScreen.get()).isNotEmpty() }
        return listScreen.get()
    }

    /** The list comes back to the front (onResume loads it again). */
    private fun reload(list: ContactListActivity) {
        // Pausing then resuming runs onResume again.
        listScreen.pause().resume()
        // The loading view going GONE marks the reload as finished.
        AppHost.waitUntil { list.findViewById<View>(R.id.vp_Loading).visibility == View.GONE }
    }

    private fun started(screen: Class<*>): Intent {
        // Each poll takes one started intent and drops any that target another class. The loop
        // ends on the first intent for screen, so earlier ones are lost.
        var next: Intent? = null
        AppHost.waitUntil {
            next = shadowOf(main).nextStartedActivity
            next?.component?.className == screen.name
        }
        // The !! holds once the wait has ended on a matching intent.
        return next!!
    }

    private fun recycler(list: Activity): RecyclerView {
        // The activity is laid out first, so view holders exist for the visible rows.
        SalesScreens.layout(list)
        return list.findViewById(R.id.rv_contact_list)
    }

    /**
     * This throws if the row at position has no view holder, for example when it has not been laid
     * out.
     */
    private fun row(list: Activity, position: Int) = recycler(list).findViewHolderForAdapterPosition(position)!!.itemView

    private fun names(list: Activity): List<String> {
        val rv = recycler(list)
        // A hidden recycler counts as empty, so waits on names keep polling until the list is
        // shown.
        if (rv.visibility != View.VISIBLE) return emptyList()
        // Every adapter position is read, so all rows must be bound after layout, or the !!
        // throws.
        return (0 until rv.adapter!!.itemCount).map {
            rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvContactName).text.toString()
        }
    }

    /**
     * The cast throws if no fragment carries the tag "Dialog" or if it is not a DialogFragment.
     */
    private fun dialog(activity: androidx.fragment.app.FragmentActivity) =
        activity.supportFragmentManager.findFragmentByTag("Dialog") as DialogFragment

    /** The gallery's answer: a content Uri of a photo, as the picker hands it back. */
    private fun pickPicture(activity: Activity) {
        // This takes the pending pick request that the gallery button started and checks that it
        // is ACTION_PICK.
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        // A 120×120 RGB image with an orange disc is encoded to PNG bytes in memory.
        val image = BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB)
        image.graphics.apply { color = java.awt.Color.ORANGE; fillOval(10, 10, 100, 100) }
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        val uri = Uri.parse("content://media/external/images/media/7")
        // Opening this Uri through the content resolver will now yield the PNG bytes.
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(png))
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        // The result handler's queued work runs before the test continues.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
