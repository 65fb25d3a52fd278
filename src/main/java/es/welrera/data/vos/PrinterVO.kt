/*
 * Printer entry: a nullable integer code and its description.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class PrinterVO(@SerializedName("code")
                val code: Int?,
                @SerializedName("desc")
                val desc: String? ="")
