/*
 * Holds a payment result: its status text and a PDF download link.
 */
package es.welrera.data.vos

class YcdcPaymentVO (
    val pdfDownloadURL:String? = "",
    val status: String? = "",
)
