/*
 * Keeps one process-wide serial connection to /dev/ttyS0 at 115200 baud, opened lazily by connect
 * and reused until disconnect closes and clears it. sendData writes only while that connection
 * exists, so connect must return true first; after disconnect, the next connect opens a fresh one.
 */
package es.welrera.nexprinter

import android.content.Context
import android.util.Log

import java.io.IOException
import java.security.InvalidParameterException

object SerialportUtil{
    internal var printSerial: SerialHelper? = null

    /**
     * 初始化串口
     */
    fun connect(context: Context): Boolean {
        // An existing connection is kept as is and counts as success, so repeated connect calls do
        // not reopen the port.
        if (printSerial == null){
            printSerial = object : SerialHelper("/dev/ttyS0", 115200) {
            }
            printSerial?.let {
                try {
                    it.open()
                } catch (e: InvalidParameterException) {
                    e.printStackTrace()
                    // Clearing the field on a failed open lets a later connect try again rather
                    // than keep a helper that never opened.
                    printSerial = null
                    return false
                } catch (e: SecurityException) {
                    e.printStackTrace()
                    printSerial = null
                    return false
                } catch (e: IOException) {
                    e.printStackTrace()
                    printSerial = null
                    return false
                }
            }
        }
        return true
    }

    /**
     * 断开串口
     */
    fun disconnect(context: Context){
        printSerial?.close()
        printSerial = null
    }

    @Synchronized
    fun sendData(bytes:ByteArray){
        // Without a connection the bytes are dropped and only logged, and the caller gets no
        // error.
        if (printSerial != null) {
            printSerial?.send(bytes)
        } else {
            Log.i("kaltin", "Printserial is null")
        }
    }
}
