package es.welrera.nexprinter

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.InvalidParameterException

/**
 * A serial port (such as the built-in printer's /dev/ttyS0) written as a device file. The line
 * keeps the settings the system gave it: baudRate is checked but not applied, since that needs
 * native termios code (the terminal's printer port is preset to its rate).
 */
open class SerialHelper(private val port: String, private val baudRate: Int) {
    private var output: FileOutputStream? = null

    val isOpen: Boolean
        get() = output != null

    @Throws(SecurityException::class, IOException::class, InvalidParameterException::class)
    open fun open() {
        if (port.isBlank() || baudRate <= 0) {
            throw InvalidParameterException("Invalid serial port \"$port\" or baud rate $baudRate")
        }
        val device = File(port)
        if (!device.exists()) throw IOException("No serial port $port")
        if (!device.canWrite()) throw SecurityException("No write access to $port")
        output = FileOutputStream(device)
    }

    /** Writes the bytes to the port; does nothing when the port is not open. */
    @Throws(IOException::class)
    open fun send(bytes: ByteArray) {
        val out = output ?: return
        out.write(bytes)
        out.flush()
    }

    open fun close() {
        try {
            output?.close()
        } catch (e: IOException) {
        }
        output = null
    }
}
