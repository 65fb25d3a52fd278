/*
 * Callbacks for a contact list screen covering two requests, listing and deleting contacts.
 * Listing success gets a ContactListResponse, deletion success a plain BaseResponse, and failures
 * get message and code.
 */
package es.welrera.mvp.views

import es.welrera.network.responses.BaseResponse
import es.welrera.network.responses.ContactListResponse

interface ContactListView : BaseView {
    fun showContactListSuccess(response: ContactListResponse)
    fun showContactListFailed(message: String, code: Int)
    fun mInvalidSession(message: String,code: Int)
    fun showContactDeleteSuccess(response: BaseResponse)
    fun showContactDeleteFailed(message: String, code: Int)
}
