/*
 * Two no-argument callbacks, one for the gallery tap and one for the scanner tap.
 */
package es.welrera.delegates

interface ScannerDelegate {
    fun onTapGallery()
    fun onTapScanner()
}
