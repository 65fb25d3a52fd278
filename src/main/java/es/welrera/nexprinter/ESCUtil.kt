package es.welrera.nexprinter

/**
 * ESC/POS command bytes for the receipt printers (serial and Bluetooth). Each function returns one
 * command; callers join them with text bytes using +.
 */
object ESCUtil {
    private const val ESC: Byte = 0x1B
    private const val FS: Byte = 0x1C
    private const val GS: Byte = 0x1D
    private const val LF: Byte = 0x0A

    /** ESC a 0: left-justify the following lines. */
    fun alignLeft(): ByteArray = byteArrayOf(ESC, 0x61, 0x00)

    /** ESC a 1: center the following lines. */
    fun alignCenter(): ByteArray = byteArrayOf(ESC, 0x61, 0x01)

    /** ESC E 1: emphasized (bold) on. */
    fun boldOn(): ByteArray = byteArrayOf(ESC, 0x45, 0x01)

    /** ESC E 0: emphasized (bold) off. */
    fun boldOff(): ByteArray = byteArrayOf(ESC, 0x45, 0x00)

    /** ESC - 1: underline, one dot thick. */
    fun underlineWithOneDotWidthOn(): ByteArray = byteArrayOf(ESC, 0x2D, 0x01)

    /** ESC - 0: underline off. */
    fun underlineOff(): ByteArray = byteArrayOf(ESC, 0x2D, 0x00)

    /** FS .: leave the multi-byte (Kanji/Chinese) character mode, so text is read one byte a character. */
    fun singleByte(): ByteArray = byteArrayOf(FS, 0x2E)

    /** FS &: enter the multi-byte character mode. */
    fun singleByteOff(): ByteArray = byteArrayOf(FS, 0x26)

    /** ESC t n: select the single-byte code page n. */
    fun setCodeSystemSingle(charset: Byte): ByteArray = byteArrayOf(ESC, 0x74, charset)

    /** FS C n: select the multi-byte character code system n. */
    fun setCodeSystem(charset: Byte): ByteArray = byteArrayOf(FS, 0x43, charset)

    /**
     * GS ! n: character size. Each factor is a magnification from 1 to 8 (clamped); the low
     * nibble of n is the height factor - 1, the high nibble the width factor - 1.
     */
    fun setTextSize(height: Int, width: Int): ByteArray {
        val h = height.coerceIn(1, 8) - 1
        val w = width.coerceIn(1, 8) - 1
        return byteArrayOf(GS, 0x21, ((w shl 4) or h).toByte())
    }

    /** lineNum line feeds. */
    fun nextLine(lineNum: Int): ByteArray = ByteArray(lineNum.coerceAtLeast(0)) { LF }
}
