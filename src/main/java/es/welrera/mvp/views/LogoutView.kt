/*
 * Callbacks for logout: success gets only a message, failure also a code and an ErrorVO list.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.ErrorVO

interface LogoutView : BaseView {
    fun displaySuccessLogoutMessage(message: String)
    fun displayFailureLogoutMessage(message: String, code: Int,errorList: List<ErrorVO>)
}
