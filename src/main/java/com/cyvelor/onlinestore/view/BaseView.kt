/*
 * Failure callbacks shared by the screen contracts that extend this interface: network failure,
 * error message, invalid session.
 */
package com.cyvelor.onlinestore.view

interface BaseView {
    fun showNetworkFailed()
    fun showError(message: String, code: Int)
    fun showInvalidSession(message: String, code: Int)
}
