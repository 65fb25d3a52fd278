/*
 * Sends an add-contact request through the REST client and reports the outcome to an
 * AddContactView. setViewAddContact must run before the callback fires, because every outcome
 * reads the lateinit view. The body is checked in a fixed order: missing body, success, invalid
 * session, outright failure, and then the first field error or the body's own message.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.AddContactView
import es.welrera.network.RestClient
import es.welrera.network.requests.AddContactRequest
import es.welrera.network.responses.AddContactResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class AddContactViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Reading this before setViewAddContact assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mView: AddContactView

    fun setViewAddContact(addContactView: AddContactView) {
        mView = addContactView
    }

    /**
     * Enqueueing returns at once, and the result arrives later in the callback.
     */
    fun addNewContact(agentId: Long, sessionId: String, request: AddContactRequest) {

        val addSendRequest = RestClient.getApiService(false).addNewContact(
            agentId,
            sessionId,
            request
        )

        addSendRequest.enqueue(object : Callback<AddContactResponse> {
            override fun onResponse(
                call: Call<AddContactResponse>,
                response: Response<AddContactResponse>
            ) {
                // Retrofit leaves the body null for non-2xx replies, so the HTTP status message
                // and code are reported instead.
                if (response.body() == null) {
                    mView.showAddContactFailed(response.message(), response.code())
                    return
                }
                if (response.body()!!.isResponseSuccess()) {
                    mView.showAddContactSuccess(response.body()!!)
                } else {
                    // The session code is checked before isResponseFail. A body with the
                    // invalid-session code therefore reaches mInvalidSession even if it would also
                    // count as a failure.
                    if (response.body()!!.code != null && response.body()!!.code == Constants.InvalidSessionErrorCode) {
                        mView.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                    } else {
                        // A body that is neither success nor failure falls through to the
                        // field-error handling below.
                        if (response.body()!!.isResponseFail()) {
                            mView.showAddContactFailed(
                                response.body()!!.message!!,
                                response.body()!!.code!!
                            )
                            return
                        }

                        try {
                            // Only the first field error is shown. An exception here, such as
                            // from a null message or code, still reports the failure.
                            if (response.body()!!.errors.size > 0) {
                                val error = response.body()!!.errors[0]
                                mView.showAddContactFailed(error.errorMessage, error.fieldErrorCode)
                            } else {
                                mView.showAddContactFailed(
                                    response.body()!!.message!!,
                                    response.body()!!.code!!
                                )
                            }
                        } catch (e: Exception) {
                            // The fallback uses the body's message and code first. When those are
                            // null, it uses the exception text and the HTTP status.
                            mView.showAddContactFailed(
                                response.body()!!.message ?: (e.message ?: e.toString()),
                                response.body()!!.code ?: response.code()
                            )
                        }
                    }
                }
            }

            // Transport failures reach the view with code 500 and the throwable's message, or its
            // description when it has none.
            override fun onFailure(call: Call<AddContactResponse>, t: Throwable) {
                mView.showAddContactFailed(t.message ?: t.toString(), 500)
            }
        })


    }

}
