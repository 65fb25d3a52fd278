package es.welrera.nexprinter

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.util.Log

import java.io.IOException
import java.util.UUID

/**
 * Writes ESC/POS bytes to a paired Bluetooth receipt printer over the Serial Port Profile (SPP).
 * The socket is opened on the first send, to the first paired device that looks like a printer
 * (or, failing that, the only paired device), and kept for later sends.
 */
object BluetoothUtil {
    private const val TAG = "BluetoothUtil"
    private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    private var socket: BluetoothSocket? = null

    /**
     * Sends the bytes to the printer. Throws IOException when Bluetooth is off, no printer is
     * paired, or the connection or the write fails; the socket is then dropped and reopened on the
     * next send.
     */
    @Synchronized
    @Throws(IOException::class)
    fun sendData(bytes: ByteArray) {
        val s = socket ?: connect()
        try {
            s.outputStream.write(bytes, 0, bytes.size)
            s.outputStream.flush()
        } catch (e: IOException) {
            disconnect()
            throw e
        }
    }

    /** Closes the printer connection, if one is open. */
    @Synchronized
    fun disconnect() {
        try {
            socket?.close()
        } catch (e: IOException) {
            Log.w(TAG, "close failed", e)
        }
        socket = null
    }

    @SuppressLint("MissingPermission")
    @Throws(IOException::class)
    private fun connect(): BluetoothSocket {
        val adapter = BluetoothAdapter.getDefaultAdapter()
            ?: throw IOException("This device has no Bluetooth")
        if (!adapter.isEnabled) throw IOException("Bluetooth is off")
        val device = findPrinter(adapter) ?: throw IOException("No paired Bluetooth printer")
        try {
            val s = device.createRfcommSocketToServiceRecord(SPP_UUID)
            try {
                adapter.cancelDiscovery()
                s.connect()
            } catch (e: Exception) {
                try {
                    s.close()
                } catch (ce: IOException) {
                    Log.w(TAG, "close failed", ce)
                }
                throw e
            }
            socket = s
            return s
        } catch (e: SecurityException) {
            throw IOException("No permission to use Bluetooth", e)
        }
    }

    @SuppressLint("MissingPermission")
    private fun findPrinter(adapter: BluetoothAdapter): BluetoothDevice? {
        val paired = try {
            adapter.bondedDevices?.toList().orEmpty()
        } catch (e: SecurityException) {
            emptyList<BluetoothDevice>()
        }
        return paired.firstOrNull {
            it.bluetoothClass?.majorDeviceClass == android.bluetooth.BluetoothClass.Device.Major.IMAGING ||
                it.name?.contains("print", ignoreCase = true) == true
        } ?: paired.singleOrNull()
    }
}
