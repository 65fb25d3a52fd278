/*
 * Base activity for printing a top-up receipt, sending it along one of three paths.
 * onTapTopUpPrint picks the path from the stored agent's printerType. Type 1 uses the device's
 * AIDL printer service. That service is bound in onResume and unbound in onPause. Its connection
 * callback fills manager and then printDev, which printFunction needs before it prints. Type 2
 * sends ESC command bytes over a serial port or Bluetooth, using a charset and code page both
 * chosen by record. Print errors from the service come back through PrinterCallback as toasts, and
 * local failures show an InformationDialog.
 */
package es.welrera.activities

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.centerm.smartpos.aidl.printer.AidlPrinter
import com.centerm.smartpos.aidl.printer.AidlPrinterStateChangeListener
import com.centerm.smartpos.aidl.printer.PrintDataObject
import com.centerm.smartpos.aidl.sys.AidlDeviceManager
import com.centerm.smartpos.util.LogUtil

import es.welrera.R
import es.welrera.ShweGoalAgentApp
import es.welrera.data.vos.PrintingVO
import es.welrera.data.vos.UserAgentDataVO
import es.welrera.delegates.TopUpItemDelegate
import es.welrera.dialog.InformationDialog
import es.welrera.nexprinter.BluetoothUtil
import es.welrera.nexprinter.ESCUtil
import es.welrera.nexprinter.SerialportUtil
import es.welrera.util.PreferenceUtils

import java.io.IOException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * Implements TopUpItemDelegate, so subclasses can pass this activity wherever a top-up item needs
 * a print handler; wrapping the locale through attachBaseContext applies to every subclass.
 */
abstract class BaseWithPrintActivity : AppCompatActivity(), TopUpItemDelegate {
    /**
     * Casts the Application on every access, so it only works when the app's application class is
     * ShweGoalAgentApp.
     */
    internal val baseApp: ShweGoalAgentApp
        get() = application as ShweGoalAgentApp

    private var isBold = false
    private var isUnderLine = false
    /**
     * Charset names indexed by record. Indices 0 to 16 take the single-byte branch in
     * printBySerial and printByBluTooth. Indices 17 to 22 (GB18030 through CP1251) take the
     * multi-byte branch.
     */
    private val mStrings = arrayOf("CP437", "CP850", "CP860", "CP863", "CP865", "CP857", "CP737", "CP928", "Windows-1252",
            "CP866", "CP852", "CP858", "CP874", "Windows-775", "CP855", "CP862", "CP864", "GB18030", "BIG5", "KSC5601",
            "utf-8", "iso-8859-1", "CP1251")
    /**
     * Index into mStrings and the argument to codeParse; at its initial 0 text is encoded as CP437
     * and codeParse returns 0 through its else branch.
     */
    private var record = 0
    /**
     * Stays null until onDeviceConnected obtains the printer, and every use dereferences it with
     * !!.
     */
    private var printDev: AidlPrinter? = null
    /**
     * One listener instance is handed to each printText call, so all print jobs report into the
     * same toasts.
     */
    private val callback = PrinterCallback()

    /**
     * Replaced with a fresh InformationDialog each time a message is shown rather than reusing the
     * shown instance.
     */
    var dialog: InformationDialog = InformationDialog("Information", "", true)

    var manager: AidlDeviceManager? = null
    var conn: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            manager = null
            LogUtil.print(resources.getString(R.string.bind_service_fail))
            LogUtil.print("manager = $manager")
        }

        // Converts the raw binder into the device manager and passes it on, so printDev is
        // available only after this asynchronous callback has run following bindService.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            manager = AidlDeviceManager.Stub.asInterface(service)
            LogUtil.print(resources.getString(R.string.bind_service_success))
            LogUtil.print("manager = ${manager!!}")
            if (manager != null) {
                onDeviceConnected(manager)
            }
        }
    }

    /**
     * Asks the manager for the device registered under 8195 and wraps that binder as an
     * AidlPrinter; a null manager or a remote failure is only logged, leaving printDev unchanged.
     */
    fun onDeviceConnected(deviceManager: AidlDeviceManager?) {
        try {
            printDev = AidlPrinter.Stub.asInterface(deviceManager!!.getDevice(8195))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 绑定服务
     */
    private fun bindService() {
        // The intent names both the service package and its action, which Android requires for
        // binding to a service in another app; a failed bind is swallowed silently.
        try {
            val intent = Intent()
            intent.setPackage("com.centerm.smartposservice")
            intent.action = "com.centerm.smartpos.service.MANAGER_SERVICE"
            this@BaseWithPrintActivity.bindService(intent, conn, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {

        }

    }


    /**
     * Binding on every resume and unbinding on every pause keeps the connection only while the
     * activity is in the foreground, so a type-1 print works only after onServiceConnected has
     * fired.
     */
    override fun onResume() {
        super.onResume()
        try {
            bindService()
        } catch (s: Exception) {

        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // unbindService throws IllegalArgumentException when the connection was never
            // registered, e.g. when the bind failed, and the catch absorbs that.
            unbindService(conn)
        } catch (s: Exception) {

        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // newBase!! throws if the framework passes null; the localize manager returns the context
        // that every resource lookup in this activity then uses.
        super.attachBaseContext(ShweGoalAgentApp.localizeManager.setLocale(newBase!!))
    }

    /**
     * Sends style, code page and size commands before the body, so the printer applies them to the
     * receipt text. Only IOException is handled here, by a non-cancelable dialog with its back
     * flag false; other exceptions reach the caller.
     */
    private fun printBySerial(printObject: PrintingVO, description: String) {
        try {
            val calendar = Calendar.getInstance()
            // 12-hour clock with an AM/PM marker, formatted in the device's default locale.
            val sdf = SimpleDateFormat("dd-MM-yyyy hh:mm: aa", Locale.getDefault())
            val time = sdf.format(calendar.time).toString()
            if (isBold) {
                SerialportUtil.sendData(ESCUtil.boldOn())
            } else {
                SerialportUtil.sendData(ESCUtil.boldOff())
            }

            if (isUnderLine) {
                SerialportUtil.sendData(ESCUtil.underlineWithOneDotWidthOn())
            } else {
                SerialportUtil.sendData(ESCUtil.underlineOff())
            }
            // Below 17 the printer is switched to single-byte mode and given the code page from
            // codeParse; from 17 up single-byte mode is turned off and the multi-byte code system
            // command is used instead.
            if (record < 17) {
                SerialportUtil.sendData(ESCUtil.singleByte())
                SerialportUtil.sendData(ESCUtil.setCodeSystemSingle(codeParse(record)))
            } else {
                SerialportUtil.sendData(ESCUtil.singleByteOff())
                SerialportUtil.sendData(ESCUtil.setCodeSystem(codeParse(record)))
            }

            val widthTimes = Integer.parseInt("1")
            val heightTimes = Integer.parseInt("1")
            // Both factors parse to 1, so the text is printed at normal width and height.
            SerialportUtil.sendData(ESCUtil.setTextSize(heightTimes, widthTimes))

            // Builds the whole receipt as one byte array, with every text piece encoded in the
            // same mStrings[record] charset as the code page just selected. A non-blank phoneNo
            // prints a left-aligned phone line; otherwise a "Pin :" label is followed by the pin
            // centered on its own line. The !! on shopName, saleReferenceNo, merchantName and both
            // messages throws NullPointerException when any of them is null.
            val bytes = ESCUtil.alignCenter() + "${printObject.shopName!!}\n".toByteArray(Charset.forName(mStrings[record])) +
                    ESCUtil.nextLine(1) + ESCUtil.alignLeft() + "Sale No/Ref : ${printObject.saleReferenceNo!!}\n".toByteArray(Charset.forName(mStrings[record])) +
                    "Operator Name : ${printObject.merchantName!!}\n".toByteArray(Charset.forName(mStrings[record])) +
                    "Top-up Amount : ${printObject.productName}\n".toByteArray(Charset.forName(mStrings[record])) + ESCUtil.alignLeft() +
                    ESCUtil.alignLeft() + ESCUtil.nextLine(1) +
                    (if (printObject.phoneNo != "" && !printObject.phoneNo.isNullOrBlank()) {
                        "Phone Number : ${printObject.phoneNo}\n".toByteArray(Charset.forName(mStrings[record]))
                    } else {
                        "Pin : \n".toByteArray(Charset.forName(mStrings[record])) +
                                ESCUtil.alignCenter() +
                                "${printObject.pinCode}\n".toByteArray(Charset.forName(mStrings[record]))
                    }) +
                    ESCUtil.nextLine(1) + ESCUtil.alignCenter() + "${printObject.printMessage1!!}\n".toByteArray(Charset.forName(mStrings[record])) +
                    ESCUtil.alignCenter() + "${printObject.printMessage2!!}\n".toByteArray(Charset.forName(mStrings[record])) +
                    ESCUtil.alignCenter() + "$time\n".toByteArray(Charset.forName(mStrings[record]))
            SerialportUtil.sendData(bytes)
            // Three line feeds after the body move the receipt past the printer's cut edge.
            SerialportUtil.sendData(ESCUtil.nextLine(3))
        } catch (e: IOException) {
            dialog = InformationDialog("Information", e.message.toString(), false)
            dialog.show(supportFragmentManager, "Dialog")
            dialog.isCancelable = false
            e.printStackTrace()
        }

    }

    /**
     * Uses the same style, code page and size sequence as printBySerial but sends the given string
     * as a single payload; IOException is only logged, with no dialog.
     */
    private fun printByBluTooth(content: String) {
        try {
            val textSize = 1
            BluetoothUtil.sendData(ESCUtil.setTextSize(1, textSize))
            if (isBold) {
                BluetoothUtil.sendData(ESCUtil.boldOn())
            } else {
                BluetoothUtil.sendData(ESCUtil.boldOff())
            }

            if (isUnderLine) {
                BluetoothUtil.sendData(ESCUtil.underlineWithOneDotWidthOn())
            } else {
                BluetoothUtil.sendData(ESCUtil.underlineOff())
            }
            if (record < 17) {
                BluetoothUtil.sendData(ESCUtil.singleByte())
                BluetoothUtil.sendData(ESCUtil.setCodeSystemSingle(codeParse(record)))
            } else {
                BluetoothUtil.sendData(ESCUtil.singleByteOff())
                BluetoothUtil.sendData(ESCUtil.setCodeSystem(codeParse(record)))
            }

            val widthTimes = Integer.parseInt("1")
            val heightTimes = Integer.parseInt("1")
            BluetoothUtil.sendData(ESCUtil.setTextSize(heightTimes, widthTimes))

            // The content is encoded with the charset that matches the code page sent just before.
            BluetoothUtil.sendData(content.toByteArray(Charset.forName(mStrings[record])))
            BluetoothUtil.sendData(ESCUtil.nextLine(3))

        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * printerType 2 prints over Bluetooth when the app reports a Bluetooth printer, else over
     * serial; only the serial path prints printObject, while the Bluetooth path is given a fixed
     * string. printerType 1 uses the AIDL printer. Any other value asks the user to choose a
     * printer type. agentUser!! throws when no agent is stored.
     */
    override fun onTapTopUpPrint(printObject: PrintingVO, description: String, isBack: Boolean) {
        val user: UserAgentDataVO = PreferenceUtils.agentUser!!
        if (user.printerType == 2) {
            if (baseApp.isBluetooth) {
                printByBluTooth("Hello My Friend (Sample Name)!!!")
            } else {
                printBySerial(printObject, description)
            }
        } else if (user.printerType == 1) {
            printFunction(printObject, description, isBack)
        } else {
            dialog = InformationDialog("Information", "Please choose printer type.", isBack)
            dialog.show(supportFragmentManager, "Dialog")
            dialog.isCancelable = false
        }
    }

    /**
     * Opening the logo asset and closing it at once means a missing asset raises IOException
     * before anything reaches the printer. A null printDev (service not yet connected) throws
     * NullPointerException, which the second catch shows as a dialog.
     */
    private fun printFunction(printObject: PrintingVO, description: String, isBack: Boolean) {

        try {
            val inStream = resources.assets.open("image/shwe_goal_logo.png")
            inStream.close()
            // Order matters: init, enable queued printing, feed 10, queue the text, feed 80, then
            // disable the queue so the buffered job is released.
            printDev!!.initPrinter()
            printDev!!.setPrintQueue(true)
            //设置打印缓存
            printDev!!.spitPaper(10)
            //走纸
            //打印文字测试
            printText(printObject)

            printDev!!.spitPaper(80)
            printDev!!.setPrintQueue(false)
        } catch (e: IOException) {
            e.printStackTrace()
            dialog = InformationDialog("Information", e.message.toString(), isBack)
            dialog.show(supportFragmentManager, "Dialog")
            dialog.isCancelable = false
        } catch (e: Exception) {
            e.printStackTrace()
            dialog = InformationDialog("Information", e.message.toString(), isBack)
            dialog.show(supportFragmentManager, "Dialog")
            dialog.isCancelable = false
        }

    }

    /**
     * Each PrintDataObject carries text, size, a bold flag and alignment. Blank " " entries act as
     * spacers, and the phone/pin choice matches printBySerial. Exceptions are only logged, and
     * print completion or errors arrive later through callback.
     */
    private fun printText(printObject: PrintingVO) {
        try {
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat("dd-MM-yyyy hh:mm: aa", Locale.getDefault())
            val time = sdf.format(calendar.time).toString()

            val printDataObjectList = ArrayList<PrintDataObject>()
            printDataObjectList.add(PrintDataObject(printObject.shopName, 40, true, PrintDataObject.ALIGN.CENTER))
            printDataObjectList.add(PrintDataObject(" ", 20, true, PrintDataObject.ALIGN.CENTER))
            printDataObjectList.add(PrintDataObject("Sale No/Ref : ${printObject.saleReferenceNo}", 18, false, PrintDataObject.ALIGN.LEFT))
            printDataObjectList.add(PrintDataObject("Operator Name : ${printObject.merchantName}", 18, false, PrintDataObject.ALIGN.LEFT))
            printDataObjectList.add(PrintDataObject("Top-up Amount : ${printObject.productName}", 18, false, PrintDataObject.ALIGN.LEFT))
            printDataObjectList.add(PrintDataObject(" ", 20, true, PrintDataObject.ALIGN.CENTER))
            if (printObject.phoneNo != "" && !printObject.phoneNo.isNullOrBlank()) {
                printDataObjectList.add(PrintDataObject("Phone Number : ${printObject.phoneNo}", 30, true, PrintDataObject.ALIGN.LEFT))
            } else {
                printDataObjectList.add(PrintDataObject("Pin : ", 30, true, PrintDataObject.ALIGN.LEFT))
                printDataObjectList.add(PrintDataObject(printObject.pinCode, 40, true, PrintDataObject.ALIGN.CENTER))
            }
            printDataObjectList.add(PrintDataObject(" ", 20, true, PrintDataObject.ALIGN.CENTER))
            printDataObjectList.add(PrintDataObject(printObject.printMessage1, 18, false, PrintDataObject.ALIGN.CENTER))
            printDataObjectList.add(PrintDataObject(printObject.printMessage2, 18, false, PrintDataObject.ALIGN.CENTER))
            printDataObjectList.add(PrintDataObject("$time", 124, false, PrintDataObject.ALIGN.CENTER))
            printDev!!.printText(printDataObjectList, callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * AIDL listener methods run on binder threads, so toasts are posted through runOnUiThread;
     * onPrintFinish does nothing.
     */
    private inner class PrinterCallback : AidlPrinterStateChangeListener.Stub() {
        override fun onPrintFinish() {

        }

        override fun onPrintError(i: Int) {
            runOnUiThread { Toast.makeText(this@BaseWithPrintActivity, getMessStr(i), Toast.LENGTH_SHORT).show() }
        }

        override fun onPrintOutOfPaper() {
            runOnUiThread { Toast.makeText(getMyContext(), resources.getString(R.string.printer_need_paper), Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * Maps the service's status codes to messages, e.g. 0x1003 gives the busy string; an unlisted
     * code such as 42 gives the generic exception string with "42" appended.
     */
    private fun getMessStr(ret: Int): String {
        return when (ret) {
            0 -> getString(R.string.printer_device_ok)
            0x1006 -> getString(R.string.printer_over_heat)
            0x1003 -> resources.getString(R.string.printer_device_busy)
            0x1008 -> getString(R.string.printer_lack_paper)
            0x1007 -> getString(R.string.printer_over_height)
            0x1013 -> getString(R.string.printer_low_power)
            else -> getString(R.string.printer_other_exception_code) + ret
        }
    }

    /**
     * Returns the activity itself, used as the toast context inside the inner callback.
     */
    private fun getMyContext(): Context {
        return this
    }

    // Maps the index into mStrings to the printer's code page number
    private fun codeParse(value: Int): Byte {
        // Worked values: record 3 gives 4, record 7 gives 15, record 12 gives 21, record 18 gives
        // 1, record 20 gives the byte -1, and 0, 21 and 22 fall to 0.
        return when (value) {
            1, 2, 3, 4 -> (value + 1).toByte()
            5, 6, 7, 8, 9, 10, 11 -> (value + 8).toByte()
            12 -> 21.toByte()
            13 -> 33.toByte()
            14 -> 34.toByte()
            15 -> 36.toByte()
            16 -> 37.toByte()
            17, 18, 19 -> (value - 17).toByte()
            20 -> (-1).toByte()
            else -> 0.toByte()
        }
    }

    companion object {
        const val PERMISSIONS_REQUEST_READ_CONTACT = 102
        const val PERMISSIONS_REQUEST_GALLERY = 902
    }

    /**
     * Only logs the received action; action!! throws when the intent has no action.
     */
    inner class MyBroadCastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action!!

            Log.e("base", "action:${action}")
        }

    }


}
