/*
 * Sends contact-list and contact-delete requests through the shared Retrofit API service and turns
 * each reply into exactly one call on a ContactListView. Both requests run asynchronously and sort
 * the reply the same way: missing body, success, invalid-session code, explicit failure, then a
 * fallback that prefers the first field error. setViewContactList must be called before any
 * callback fires, since every branch reads mView.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.ContactListView
import es.welrera.network.RestClient
import es.welrera.network.requests.ContactIdRequest
import es.welrera.network.requests.ContactListRequest
import es.welrera.network.responses.BaseResponse
import es.welrera.network.responses.ContactListResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class ContactListViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set only by setViewContactList; because it is lateinit, reading it in a callback before that
     * call throws UninitializedPropertyAccessException.
     */
    lateinit var mView: ContactListView

    fun setViewContactList(contactListView: ContactListView) {
        mView = contactListView
    }

    /**
     * The result never comes back as a return value; it arrives later through the enqueued
     * callback, and a null agentId is passed to the service unchanged.
     */
    fun loadContactList(agentId: Long?, sessionId: String, request: ContactListRequest) {
        RestClient.getApiService(false).getContactList(agentId, sessionId, request).enqueue(object : Callback<ContactListResponse> {
            override fun onResponse(call: Call<ContactListResponse>, response: Response<ContactListResponse>) {
                // A missing body means the server's own fields are unavailable, so the HTTP status
                // text and code are reported instead.
                if (response.body() == null) {
                    mView.showContactListFailed(response.message(), response.code())
                } else if (response.body()!!.isResponseSuccess()) {
                    mView.showContactListSuccess(response.body()!!)
                } else if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                    mView.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                } else if (response.body()!!.isResponseFail()) {
                    mView.showContactListFailed(response.body()!!.message!!, response.body()!!.code!!)
                } else {
                    // The try guards the !! reads below: a null message or code throws a
                    // NullPointerException, which the catch handles.
                    try {
                        // Only the first listed error is shown; with two field errors, for
                        // example, only errors[0]'s message and field code reach the view.
                        if (response.body()!!.errors.size > 0) {
                            val error = response.body()!!.errors[0]
                            mView.showContactListFailed(error.errorMessage, error.fieldErrorCode)
                        } else {
                            mView.showContactListFailed(response.body()!!.message!!, response.body()!!.code!!)
                        }
                    } catch (e: Exception) {
                        // The message falls back from the body message to the exception's message
                        // and then to the HTTP status text, and the code is always the HTTP
                        // status, for example 200 when a well-formed body had a null code.
                        mView.showContactListFailed(response.body()!!.message ?: (e.message ?: response.message()), response.code())
                    }
                }
            }

            override fun onFailure(call: Call<ContactListResponse>, t: Throwable) {
                // A transport or parsing failure has no HTTP status, so a fixed 500 is reported
                // with the throwable's message, or its toString when that message is null.
                mView.showContactListFailed(t.message ?: t.toString(), 500)
            }
        })
    }

    /**
     * Uses the same branch order and fallbacks as loadContactList, but reports through the delete
     * callbacks and passes the whole BaseResponse on success.
     */
    fun deleteContact(agentId: Long?, sessionId: String, request: ContactIdRequest) {
        RestClient.getApiService(false).deleteContact(agentId, sessionId, request).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                if (response.body() == null) {
                    mView.showContactDeleteFailed(response.message(), response.code())
                } else if (response.body()!!.isResponseSuccess()) {
                    mView.showContactDeleteSuccess(response.body()!!)
                } else if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                    mView.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                } else if (response.body()!!.isResponseFail()) {
                    mView.showContactDeleteFailed(response.body()!!.message!!, response.body()!!.code!!)
                } else {
                    try {
                        if (response.body()!!.errors.size > 0) {
                            val error = response.body()!!.errors[0]
                            mView.showContactDeleteFailed(error.errorMessage, error.fieldErrorCode)
                        } else {
                            mView.showContactDeleteFailed(response.body()!!.message!!, response.body()!!.code!!)
                        }
                    } catch (e: Exception) {
                        mView.showContactDeleteFailed(response.body()!!.message ?: (e.message ?: response.message()), response.code())
                    }
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                mView.showContactDeleteFailed(t.message ?: t.toString(), 500)
            }
        })
    }
}
