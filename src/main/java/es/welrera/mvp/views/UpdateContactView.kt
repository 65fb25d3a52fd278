/*
 * Callbacks for fetching and updating one contact; both success callbacks take an
 * AddContactResponse, and both failures take message and code.
 */
package es.welrera.mvp.views

import es.welrera.network.responses.AddContactResponse

interface UpdateContactView : BaseView {
    fun showContactDetailSuccess(response: AddContactResponse)
    fun showContactUpdateSuccess(response: AddContactResponse)
    fun showContactDetailFailed(message: String, code: Int)
    fun showContactUpdateFailed(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)
}
