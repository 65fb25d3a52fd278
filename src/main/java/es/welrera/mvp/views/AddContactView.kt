/*
 * Callbacks a screen implements for adding a contact: the full response on success, message and
 * code on failure.
 */
package es.welrera.mvp.views

import es.welrera.network.responses.AddContactResponse

interface AddContactView: BaseView {
    fun showAddContactSuccess(response: AddContactResponse)
    fun showAddContactFailed(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)
}
