package com.cyvelor.onlinestore

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.widget.EditText
import android.widget.TextView
import com.cyvelor.onlinestore.activity.AccountInformationActivity
import com.cyvelor.onlinestore.activity.EditProfileActivity
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.github.dhaval2404.imagepicker.ImagePickerActivity
import es.welrera.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/** S17: the account tab, account information, editing the profile with a photo from the gallery, then the camera. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked picture is really decoded and sent as a JPEG
class StoreAccountTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = StoreBrowsing.stopHost()

    private fun field(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The account tab's profile, then account information, then its edit screen, each filled from the server. */
    private fun openEdit(): Pair<AccountInformationActivity, EditProfileActivity> {
        val main = StoreBrowsing.signIn("09430000001")
        StoreBrowsing.tab(main, R.id.navigation_account)
        AppHost.waitUntil { field(main, R.id.tv_profile_name) == "Hnin Ei Phyu" }
        assertEquals("09430000001", field(main, R.id.tv_profile_phone_no))

        StoreBrowsing.click(main, R.id.cl_profile)
        val info = StoreBrowsing.follow(main, AccountInformationActivity::class.java)
        AppHost.waitUntil { field(info, R.id.et_profile_name) == "Hnin Ei Phyu" }
        assertEquals("1994-05-12", field(info, R.id.et_profile_dob))
        assertEquals("12/KaMaYa(N)111222", field(info, R.id.et_profile_nrc))

        StoreBrowsing.click(info, R.id.btn_profile_edit)
        val edit = StoreBrowsing.follow(info, EditProfileActivity::class.java)
        AppHost.waitUntil { field(edit, R.id.et_profile_name) == "Hnin Ei Phyu" }
        return info to edit
    }

    @Test
    fun editedNameAndGalleryPhotoComeBackFromTheServer() {
        val (info, edit) = openEdit()
        // camera button, "select photo": the picker's gallery intent; the gallery answers with a picture
        StoreBrowsing.click(edit, R.id.fab_camera)
        ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.tv_select_photo).performClick()
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val picture = Uri.parse("content://media/external/images/media/7")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(edit.contentResolver).registerInputStream(picture, ByteArrayInputStream(png.toByteArray()))
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture))
        // then "capture photo": the picker starts the camera app, which answers RESULT_OK with no data and the photo
        // written to the given EXTRA_OUTPUT; the picker hands that Uri back to the screen
        StoreBrowsing.click(edit, R.id.fab_camera)
        ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.tv_capture_photo).performClick()
        val take = shadowOf(edit).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, take).setup().get()
        val capture = shadowOf(picker).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val photo = ByteArrayOutputStream().also { Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(edit.contentResolver).registerInputStreamSupplier(capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!) { ByteArrayInputStream(photo.toByteArray()) }
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null)
        shadowOf(edit).receiveResult(take, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        edit.findViewById<EditText>(R.id.et_profile_name).setText("Hnin Ei Phyu Aung")
        StoreBrowsing.click(edit, R.id.btn_profile_save)
        AppHost.waitUntil { edit.isFinishing }

        val customer = AppHost.server.state().store().customer(1)
        assertEquals("Hnin Ei Phyu Aung", customer.name)
        val saved = AppHost.server.state().file(customer.profileImageUrl.substringAfterLast('/'))!!
        assertTrue(saved[0] == 0xFF.toByte() && saved[1] == 0xD8.toByte()) // the JPEG the screen made of the last picture
        assertEquals(60, BitmapFactory.decodeByteArray(saved, 0, saved.size).width) // the photo taken

        // back on account information, the profile is read again from the server
        StoreBrowsing.back(info)
        AppHost.waitUntil { field(info, R.id.et_profile_name) == "Hnin Ei Phyu Aung" }
        assertEquals("Hnin Ei Phyu Aung", PreferenceUtil.getUser()!!.name)
    }

    @Test
    fun anotherCustomersPhoneIsRefusedAndTheScreenStays() {
        val (_, edit) = openEdit()
        edit.findViewById<EditText>(R.id.et_profile_phone_no).setText("09430000002")
        StoreBrowsing.click(edit, R.id.btn_profile_save)
        AppHost.waitUntil { StoreBrowsing.errorShown() != null }
        assertTrue(StoreBrowsing.errorShown()!!.contains("belongs to another account"))
        assertFalse(edit.isFinishing)
        assertEquals("09430000001", AppHost.server.state().store().customer(1).phoneNumber)
    }
}
