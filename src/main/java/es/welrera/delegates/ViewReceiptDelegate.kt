/*
 * Callback handing a host the PDF download URL string for a receipt.
 */
package es.welrera.delegates

interface ViewReceiptDelegate {
    fun onTapViewReceipt(pdfDownloadUrl: String)
}
