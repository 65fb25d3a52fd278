/*
 * Callbacks for changing a PIN, each receiving a message and numeric code.
 */
package es.welrera.mvp.views

interface ChangePinView: BaseView {
    fun showChangePinSuccess(message: String,code: Int)
    fun showFailed(message: String,code: Int)
    fun showInvalidSession(message: String,code: Int)
}
