package es.welrera.activities

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import es.welrera.AppHost
import es.welrera.R
import es.welrera.activities.SalesScreens.dialog
import es.welrera.activities.SalesScreens.row
import es.welrera.activities.SalesScreens.settle
import es.welrera.dialog.PrintConfirmationDialog
import es.welrera.dialog.TopUpConfirmationDialog
import es.welrera.nexprinter.SerialHelper
import es.welrera.nexprinter.SerialportUtil
import es.welrera.ui.login.SignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream

/**
 * A9: after a sale, PrintConfirmationDialog "Print" prints the receipt: printer type 1 on the POS printer
 * (its stand-in records the lines), printer type 2 as ESC/POS bytes on the serial port (recorded here in place
 * of /dev/ttyS0). The Bluetooth branch can't run: nothing in the app sets ShweGoalAgentApp.isBluetooth.
 */
@RunWith(RobolectricTestRunner::class)
class ReceiptPrintTest {
    /** The serial printer port, recording what it is sent. */
    private class RecordingPort : SerialHelper("/dev/ttyS0", 115200) {
        val bytes = ByteArrayOutputStream()
        override fun send(bytes: ByteArray) = this.bytes.write(bytes)
    }

    @Before
    fun setUp() = AppHost.start()

    @After
    fun tearDown() = AppHost.stop()

    /** Logs [loginId] in, sells 3,000 Ks of MPT airtime to 09450000099 from the home's Top-up, taps "Print". */
    private fun sellAndPrint(loginId: String, phone: String, pin: String) {
        val home = SignIn.login(loginId, phone).get()
        row(home, home.findViewById(R.id.rvHeaderCategory), 1).performClick()
        val topUp = SalesScreens.open<TopUpActivity>(home)
        val amounts = topUp.findViewById<RecyclerView>(R.id.rvtopup_Amt)
        settle(topUp) { amounts.adapter!!.itemCount == 4 }
        row(topUp, amounts, 1).findViewById<View>(R.id.rbamt_select).performClick()
        topUp.findViewById<EditText>(R.id.top_up_phone_number).setText("09450000099")
        topUp.findViewById<EditText>(R.id.et_pin_number).setText(pin)
        topUp.findViewById<View>(R.id.btnTopUp).performClick()
        dialog<TopUpConfirmationDialog>(topUp)!!.requireView().findViewById<View>(R.id.btn_ok).performClick()
        settle(topUp) { dialog<PrintConfirmationDialog>(topUp) != null }
        dialog<PrintConfirmationDialog>(topUp)!!.requireView().findViewById<View>(R.id.btn_ok).performClick()
        settle(topUp) { true }
    }

    @Test
    fun posPrinterGetsTheReceiptLines() {
        sellAndPrint("agent01", "09420000001", "123456")           // printerType 1
        val printer = AppHost.device.printer
        assertEquals(listOf("init", "queue true", "feed 10", "print 11 lines", "feed 80", "queue false"), printer.events)
        val lines = printer.printedTexts
        assertEquals("Aung Mobile Shop", lines[0])
        assertTrue(lines[2].matches(Regex("Sale No/Ref : \\S+")))
        assertEquals(listOf("Operator Name : MPT", "Top-up Amount : 3,000 Ks"), lines.subList(3, 5))
        assertEquals("Phone Number : 09450000099", lines[6])
        assertEquals("Amount: 3,000 Ks", lines[8])
    }

    @Test
    fun serialPrinterGetsTheReceiptAsEscPosBytes() {
        val port = RecordingPort()
        SerialportUtil.printSerial?.close()                       // MainActivity opened the real port
        SerialportUtil.printSerial = port
        sellAndPrint("agent06", "09420000006", "666666")           // printerType 2
        val sent = port.bytes.toByteArray()
        val esc = 0x1B.toByte(); val fs = 0x1C.toByte(); val gs = 0x1D.toByte()
        // bold off, underline off, single-byte mode, code page 0 (CP437), normal size; then the receipt
        val setup = byteArrayOf(esc, 0x45, 0, esc, 0x2D, 0, fs, 0x2E, esc, 0x74, 0, gs, 0x21, 0, esc, 0x61, 1)
        assertEquals(setup.toList(), sent.take(setup.size))
        val text = String(sent, charset("CP437"))
        assertTrue(text, Regex("Sale No/Ref : \\S+\n").containsMatchIn(text))
        for (line in listOf("Operator Name : MPT\n", "Top-up Amount : 3,000 Ks\n", "Phone Number : 09450000099\n",
                "Amount: 3,000 Ks\n", "Thank you for your purchase.\n"))
            assertTrue(line, text.contains(line))
        assertEquals(listOf<Byte>(0x0A, 0x0A, 0x0A), sent.takeLast(3))
    }
}
