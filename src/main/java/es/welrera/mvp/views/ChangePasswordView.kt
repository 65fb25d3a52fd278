/*
 * Callbacks for changing a password; success, failure and invalid session each get message and
 * code.
 */
package es.welrera.mvp.views

interface ChangePasswordView: BaseView {
    fun showChangePasswordSuccess(message: String,code: Int)
    fun showFailed(message: String,code: Int)
    fun showInvalidSession(message: String,code: Int)

}
