/*
 * Callback ConfirmationDialog invokes on ok, but only when built with its logout flag set.
 */
package es.welrera.delegates

interface LogoutDelegate {

    fun onTapLogout()
}
