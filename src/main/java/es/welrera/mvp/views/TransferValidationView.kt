/*
 * Callbacks for transfer validation: success gets a message, failure message and code.
 */
package es.welrera.mvp.views

interface TransferValidationView : BaseView {
    fun displaySuccessMessage(message: String)
    fun displayFailureMessage(message: String, code: Int)

}
