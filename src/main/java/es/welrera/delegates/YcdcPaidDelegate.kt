/*
 * No-argument callback a host implements to receive the paid-ok tap.
 */
package es.welrera.delegates

interface YcdcPaidDelegate {

    fun onTapPaidOk()
}
