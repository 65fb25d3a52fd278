package es.welrera.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.github.dhaval2404.imagepicker.ImagePickerActivity
import com.google.android.material.navigation.NavigationView
import es.welrera.AppHost
import es.welrera.HomeLogin
import es.welrera.R
import es.welrera.ui.login.SignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/**
 * A25: agent05, here a level-0 agent whose KYC the server asks for, uploads NRC front and back and
 * a face photo with an address and a map position from the drawer's upgrade screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UpgradeUserLevelTest {
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun setUp() {
        AppHost.start()
        AppHost.server.state().agent(105).apply { level = "0"; kycRequired = true }
        main = SignIn.login("agent05", "09420000005")
    }

    @After
    fun tearDown() = AppHost.stop()

    @Test
    fun uploadedPhotosAndPlaceRaiseTheLevelShownOnTheProfile() {
        assertEquals("Level 0", header(R.id.tv_header_position))
        main.get().findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_upgrade_user, 0)
        val screen = Robolectric.buildActivity(UpgradeUserLevelActivity::class.java, started()).setup().get()
        AppHost.waitUntil { screen.findViewById<View>(R.id.btnUpgrade).visibility == View.VISIBLE }
        // no KYC yet: the address is empty
        assertEquals("", screen.findViewById<EditText>(R.id.edt_address).text.toString())

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        for (card in listOf(R.id.cvFrontNrc, R.id.cvBackNrc, R.id.cvScanFace)) {
            screen.findViewById<View>(card).performClick()
            takePhoto(screen)
        }

        // The picker starts (GPS check, location permission, its Verify button), but the map never
        // calls back here: with no position Verify only says so. The place the user would tap on the
        // map is handed back as the picker answers it.
        screen.findViewById<View>(R.id.containerMapMarker).performClick()
        val pickPlace = shadowOf(screen).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(LocationPickerActivity::class.java, pickPlace).setup().get()
        picker.findViewById<View>(R.id.btnVerify).performClick()
        assertEquals("We can't access your location", ShadowToast.getTextOfLatestToast())
        assertFalse(picker.isFinishing)
        shadowOf(screen).receiveResult(pickPlace, Activity.RESULT_OK,
            Intent().putExtra("LAT", 16.8409).putExtra("LNG", 96.1735))
        screen.findViewById<EditText>(R.id.edt_address).setText("No. 5, Bogyoke Road")

        screen.findViewById<View>(R.id.btnUpgrade).performClick()
        AppHost.waitUntil { screen.isFinishing }

        val agent = AppHost.server.state().agent(105)
        assertEquals("1", agent.level)
        assertEquals(2, agent.kyc.approvalStatus)
        assertEquals("No. 5, Bogyoke Road", agent.kyc.address)
        assertEquals(16.8409, agent.latitude, 1e-9)
        assertTrue(agent.kyc.facePhoto.endsWith(".jpg"))

        main.pause().resume()
        AppHost.waitUntil { header(R.id.tv_header_position) == "Level 1" && HomeLogin.homeAnswered(main.get()) }
    }

    private fun header(id: Int) = main.get().findViewById<TextView>(id).text.toString()

    private fun started(): Intent {
        var next: Intent? = null
        AppHost.waitUntil {
            next = shadowOf(main.get()).nextStartedActivity
            next?.component?.className == UpgradeUserLevelActivity::class.java.name
        }
        return next!!
    }

    /**
     * The image picker starts the camera app, which answers as one does: RESULT_OK, no data, the
     * photo written to the Uri given as EXTRA_OUTPUT; the picker hands that Uri back to the screen.
     */
    private fun takePhoto(screen: Activity) {
        val pick = shadowOf(screen).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, pick).setup().get()
        val capture = shadowOf(picker).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val image = BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB)
        image.graphics.apply { color = java.awt.Color.LIGHT_GRAY; fillRect(0, 0, 200, 120) }
        val jpg = ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        shadowOf(screen.contentResolver).registerInputStreamSupplier(output) { ByteArrayInputStream(jpg) }
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null)
        assertTrue(picker.isFinishing)
        shadowOf(screen).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }
}
