/*
 * Tests balance transfer from the drawer's transfer tabs: setUp logs in as agent01 and finds the
 * parent tab fragment, and each test picks a receiver by scanner, gallery picture or typed phone.
 * The scanner and transfer screens are started by the app as intents, which the test takes off
 * Robolectric's started-activity queues and builds itself, handing results back with
 * receiveResult. QR pictures are written and read with ZXing on plain Java images, and gallery
 * picks are content Uris registered with the shadow content resolver. Balances are checked on the
 * AppHost server's state after the success dialog.
 */
package es.welrera.ui.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import es.welrera.AppHost
import es.welrera.R
import es.welrera.RealGalleryBitmaps
import es.welrera.activities.BalanceTransferActivity
import es.welrera.activities.MainActivity
import es.welrera.activities.SalesScreens
import es.welrera.activities.ZxingScannerActivity
import es.welrera.ui.login.SignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URL
import javax.imageio.ImageIO

/**
 * A13: agent01 (250,000 Ks, PIN 123456) opens balance transfer from the drawer and sends money to
 * agent05 (80,000 Ks) or agent06 (300,000 Ks), found by a camera scan, a gallery picture or the
 * phone typed by hand.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [RealGalleryBitmaps::class])
class BalanceTransferTest {
    private lateinit var main: MainActivity
    /**
     * Set in setUp; the parent fragment whose child fragments are the scan and manual tabs that
     * tab() searches.
     */
    private lateinit var tabs: BalanceTransferParentFragment

    /**
     * Each test starts on the transfer tabs of a freshly logged-in agent01. The looper is idled
     * after the drawer action and after the layout so the fragments exist before tabs is looked
     * up.
     */
    @Before
    fun setUp() {
        AppHost.start()
        main = SignIn.login().get()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_balance_transfer, 0)
        idle()
        SalesScreens.layout(main)
        idle()
        tabs = main.supportFragmentManager.fragments.filterIsInstance<BalanceTransferParentFragment>().single()
    }

    @After
    fun tearDown() = AppHost.stop()

    @Test
    fun scannedAgentQrCodeTransfersToThatAgent() {
        val scanner = openScanner()
        // The server's QR picture for agent 105 is decoded here and handed straight to
        // handleResult, as a camera result would be.
        scanner.handleResult(decode(URL(AppHost.server.baseUrl + "files/qr/105.png").readBytes()))
        returnScan(scanner)

        transfer(openTransferScreen(), "20000")

        // The sender goes from 250,000 to 230,000 and agent 105 from 80,000 to 100,000, so the
        // whole amount moves with no fee at this amount.
        assertEquals(230000, balance(101))
        assertEquals(100000, balance(105))
    }

    @Test
    fun galleryQrPicturesChooseTheAgent() {
        // the scanner's own Gallery button (ZXing reads the picture) names agent05 ...
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val scanner = openScanner()
        scanner.findViewById<View>(R.id.cv_gallery).performClick()
        pickPicture(scanner, qrPng("AGENT:105:09420000005"))
        // The scanner must have finished with the picked code before its answer reaches
        // MainActivity.
        returnScan(scanner)
        val screen = openTransferScreen()
        // The scanner's pick is expected to put only the phone part of the QR text into the field.
        assertEquals("09420000005", screen.field(R.id.edittxtPhoneNo))

        // ... then the transfer screen's scanner icon, Gallery (the vision detector) picks agent06
        screen.requireView().findViewById<View>(R.id.iv_scanner).performClick()
        idle()
        (screen.childFragmentManager.findFragmentByTag("Dialog") as DialogFragment)
            .requireView().findViewById<View>(R.id.tv_gallery).performClick()
        // This pick answers the transfer screen's own activity, which started the picker from the
        // dialog.
        pickPicture(screen.requireActivity(), qrPng("AGENT:106:09420000006"))
        // Here the field is expected to hold the whole QR text, unlike the scanner's pick above.
        assertEquals("AGENT:106:09420000006", screen.field(R.id.edittxtPhoneNo))
        transfer(screen, "150000")

        // 250,000 - 150,000 - 500 = 99,500 for the sender, since a 500 fee is charged here.
        // agent06 gains exactly 150,000, and agent05 keeps 80,000.
        assertEquals(250000 - 150000 - 500, balance(101))
        assertEquals(300000 + 150000, balance(106))
        assertEquals(80000, balance(105))
    }

    @Test
    fun phoneTypedByHandTransfersToThatAgent() {
        val manual = tab<ManualTransferFragment>()
        manual.requireView().findViewById<EditText>(R.id.edittxtPhoneNo).setText("09420000005")
        manual.requireView().findViewById<View>(R.id.bt_transfer).performClick()

        val screen = openTransferScreen()
        assertEquals("Hla Hla", screen.requireView().findViewById<TextView>(R.id.tv_confirm_name_value).text.toString())
        transfer(screen, "5000")

        // 250,000 - 5,000 and 80,000 + 5,000: no fee is expected for this amount either.
        assertEquals(245000, balance(101))
        assertEquals(85000, balance(105))
    }

    @Test
    fun unreadableOrForeignQrCodesOpenNoTransfer() {
        // a picture with no QR code in it: the scanner stays open and answers nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val scanner = openScanner()
        scanner.findViewById<View>(R.id.cv_gallery).performClick()
        // A plain white picture holds no code, so the scanner must stay open.
        pickPicture(scanner, blankPng())
        assertFalse(scanner.isFinishing)

        // a readable QR code that is not an agent's: the server refuses it
        scanner.handleResult(decode(qrPng("https://shop.example/item/7")))
        returnScan(scanner)
        val scan = tab<ScanFragment>()
        AppHost.waitUntil { scan.childFragmentManager.findFragmentByTag("Dialog") != null }
        assertEquals("This QR code is not an agent's QR code.", dialogText(scan))
        // Drains the started activities looking for a transfer screen; none may have been started.
        assertFalse(transferScreenStarted())
    }

    @Test
    fun unknownPhoneIsRefused() {
        val manual = tab<ManualTransferFragment>()
        manual.requireView().findViewById<EditText>(R.id.edittxtPhoneNo).setText("09420009999")
        manual.requireView().findViewById<View>(R.id.bt_transfer).performClick()

        AppHost.waitUntil { manual.childFragmentManager.findFragmentByTag("Dialog") != null }
        assertEquals("No agent has the phone number 09420009999.", dialogText(manual))
        assertFalse(transferScreenStarted())
    }

    @Test
    fun aTapNearTheEndOfTheTypedPhoneKeepsItAndOnlyTheEndStripClearsIt() {
        // Switches pages without animation so the manual tab's field is on screen at once.
        tabs.requireView().findViewById<ViewPager>(R.id.vpBalanceTransfer).setCurrentItem(1, false)
        val phone = tab<ManualTransferFragment>().requireView().findViewById<EditText>(R.id.edittxtPhoneNo)
        phone.setText("09420000005")
        // Lays the screen out again after the text is set so the width and padding are final
        // before the tap positions are computed.
        SalesScreens.layout(main)

        // the field sits in from the screen edge: a tap just before its end strip (to put the
        // cursor after the last digit) leaves the number ...
        tap(phone, phone.width - phone.compoundPaddingEnd - 4)
        assertEquals("09420000005", phone.text.toString())
        // ... and a tap on the strip clears it
        tap(phone, phone.width - phone.compoundPaddingEnd / 2)
        assertEquals("", phone.text.toString())
    }

    @Test
    fun transferOverTheBalanceIsRefusedAndMovesNothing() {
        val manual = tab<ManualTransferFragment>()
        manual.requireView().findViewById<EditText>(R.id.edittxtPhoneNo).setText("09420000005")
        manual.requireView().findViewById<View>(R.id.bt_transfer).performClick()
        val screen = openTransferScreen()

        // 300,000 is more than agent01's 250,000, and the refusal is expected to name the 500 fee
        // as well.
        screen.requireView().findViewById<EditText>(R.id.crd_amount).setText("300000")
        screen.requireView().findViewById<EditText>(R.id.pin).setText("123456")
        screen.requireView().findViewById<View>(R.id.btn_ok).performClick()

        AppHost.waitUntil { screen.childFragmentManager.findFragmentByTag("Dialog") != null }
        assertEquals("Your balance (250,000 Ks) is not enough to transfer 300,000 Ks with the fee of 500 Ks.",
            dialogText(screen))
        // Neither balance may change after the refusal.
        assertEquals(250000, balance(101))
        assertEquals(80000, balance(105))
    }

    // ---- steps

    private inline fun <reified T : Fragment> tab(): T =
        tabs.childFragmentManager.fragments.filterIsInstance<T>().single()

    /** The Scan tab's button, then the scanner it starts (camera allowed). */
    private fun openScanner(): ZxingScannerActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        tab<ScanFragment>().requireView().findViewById<View>(R.id.bt_scan).performClick()
        // The for-result intent is kept in scanIntent so returnScan can answer that same request.
        scanIntent = shadowOf(main).nextStartedActivityForResult.intent
        // Takes the next entry off the plain started-activity queue so that openTransferScreen and
        // transferScreenStarted, which poll that queue, do not meet the scanner's start.
        shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(ZxingScannerActivity::class.java, scanIntent).setup().get()
    }

    /**
     * Null until openScanner runs; returnScan passes it as the request that the scanner's result
     * answers.
     */
    private var scanIntent: Intent? = null

    /** The scanner's answer handed back to the Scan tab. */
    private fun returnScan(scanner: ZxingScannerActivity) {
        // The scanner must have finished, with its result code and intent set, before they are
        // handed back.
        assertEquals(true, scanner.isFinishing)
        shadowOf(main).receiveResult(scanIntent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
    }

    /** The gallery's answer: a content Uri of the picture, as the picker hands it back. */
    private fun pickPicture(activity: Activity, png: ByteArray) {
        // The activity must have started an ACTION_PICK for result; that intent is the request
        // answered below.
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        // Each picture gets its own Uri (the first ends in /1, the second in /2), so a later pick
        // never reads an earlier stream.
        val uri = Uri.parse("content://media/external/images/media/${++pictures}")
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(png))
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        // Runs whatever handling of the result was posted to the main looper.
        idle()
    }

    private var pictures = 0

    /** The transfer screen the QR / phone check opens, with its CreditTopUpFragment. */
    private fun openTransferScreen(): CreditTopUpFragment {
        // Polls the started activities until one names BalanceTransferActivity; entries of other
        // classes taken on the way are dropped.
        var next: Intent? = null
        AppHost.waitUntil {
            next = shadowOf(main).nextStartedActivity
            next?.component?.className == BalanceTransferActivity::class.java.name
        }
        val screen = Robolectric.buildActivity(BalanceTransferActivity::class.java, next).setup().get()
        return screen.supportFragmentManager.fragments.filterIsInstance<CreditTopUpFragment>().single()
    }

    /** Amount and PIN, OK (the server works out the fee), then the PIN again and Confirm. */
    private fun transfer(screen: CreditTopUpFragment, amount: String) {
        val view = screen.requireView()
        view.findViewById<EditText>(R.id.crd_amount).setText(amount)
        view.findViewById<EditText>(R.id.pin).setText("123456")
        view.findViewById<View>(R.id.btn_ok).performClick()
        // The confirm amount is filled only once the server's answer to OK arrives, so the second
        // PIN and Confirm come after this wait.
        AppHost.waitUntil { screen.field(R.id.crd_amount_confirm).isNotEmpty() }
        view.findViewById<EditText>(R.id.pin_edittxt).setText("123456")
        view.findViewById<View>(R.id.confirm_btn).performClick()
        // The dialog under the tag "Dialog" must carry the success title, so a failure dialog
        // fails the transfer step.
        AppHost.waitUntil { screen.childFragmentManager.findFragmentByTag("Dialog") != null }
        assertEquals(screen.getString(R.string.str_success_title),
            (screen.childFragmentManager.findFragmentByTag("Dialog") as DialogFragment).requireView()
                .findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    /** A finger's press and release at [x] within [view], halfway down, sent to the window. */
    private fun tap(view: View, x: Int) {
        // The window position of the view's top-left corner, to which x and half the view's height
        // are added.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // Down and up share one down time and event time, so the pair reads as a single quick tap.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // Sent to the root view so the event reaches the field through normal touch dispatch.
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                (at[0] + x).toFloat(), (at[1] + view.height / 2).toFloat(), 0))
        idle()
    }

    /**
     * generateSequence stops at the first null, so this drains the queue until it finds a transfer
     * screen or runs out.
     */
    private fun transferScreenStarted() = generateSequence { shadowOf(main).nextStartedActivity }
        .any { it.component?.className == BalanceTransferActivity::class.java.name }

    private fun Fragment.field(id: Int) = requireView().findViewById<EditText>(id).text.toString()

    /**
     * The tvDescription text of the host's "Dialog" fragment; the cast fails if no such dialog is
     * attached.
     */
    private fun dialogText(host: Fragment) = (host.childFragmentManager.findFragmentByTag("Dialog") as DialogFragment)
        .requireView().findViewById<TextView>(R.id.tvDescription).text.toString()

    /**
     * Read from the AppHost server's state, not from what the app shows.
     */
    private fun balance(agentId: Long) = AppHost.server.state().agent(agentId).balance

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // ---- pictures

    /** What the camera would read from a QR picture. */
    private fun decode(png: ByteArray): Result {
        // Reads the PNG into ARGB pixels, one int per pixel row by row, and runs ZXing's QR
        // reader, which throws if it finds no code.
        val image = ImageIO.read(ByteArrayInputStream(png))
        val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, pixels))))
    }

    private fun qrPng(text: String): ByteArray {
        // A 400 by 400 bit matrix; set modules become black pixels and the rest white.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height)
            image.setRGB(x, y, if (matrix[x, y]) 0x000000 else 0xFFFFFF)
        return png(image)
    }

    private fun blankPng(): ByteArray {
        // An all-white 400 by 400 picture with no code in it.
        val image = BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB)
        image.graphics.apply { color = java.awt.Color.WHITE; fillRect(0, 0, 400, 400) }
        return png(image)
    }

    private fun png(image: BufferedImage) = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}
