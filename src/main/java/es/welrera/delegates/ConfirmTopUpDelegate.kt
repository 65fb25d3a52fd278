/*
 * Single no-argument callback a host implements to receive a confirm tap.
 */
package es.welrera.delegates

interface ConfirmTopUpDelegate {

    fun onTapConfirm()
}
