/*
 * Gson wrapper for the printers under the JSON key printerList.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class PrinterListVO(
    @SerializedName("printerList")
    val printerList: MutableList<es.welrera.data.vos.PrinterVO>
)
