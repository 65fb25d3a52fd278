/*
 * Loads one saved contact and saves edits to it through the shared REST client, reporting each
 * outcome to an UpdateContactView. Both requests reply with an AddContactResponse and use the same
 * dispatch: null body, success flag, invalid-session code, fail flag, then the error list. Each
 * outcome goes to the matching detail or update method of the view. mView is lateinit, so
 * setViewUpdateContact must run before either callback fires, or reading it throws
 * UninitializedPropertyAccessException.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.data.vos.MyContactVO
import es.welrera.mvp.views.UpdateContactView
import es.welrera.network.RestClient
import es.welrera.network.requests.ContactIdRequest
import es.welrera.network.responses.AddContactResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class UpdateContactViewMoel(application: Application) : AndroidViewModel(application) {

    lateinit var mView: UpdateContactView
    fun setViewUpdateContact(updateContactView: UpdateContactView) {
        mView = updateContactView
    }

    /**
     * Asks the server for a contact's details using the request's contact id; on success the whole
     * response body goes to showContactDetailSuccess.
     */
    fun loadContactView(agentId: Long, sessionId: String, request: ContactIdRequest) {
        var call: Call<AddContactResponse> = RestClient.getApiService(false)
                .viewContact(agentId, sessionId, request)
        call.enqueue(object : Callback<AddContactResponse> {
            override fun onResponse(call: Call<AddContactResponse>, response: Response<AddContactResponse>) {
                if (response.body() == null) {
                    mView.showContactDetailFailed(response.message(), response.code())
                } else if (response.body()!!.isResponseSuccess()) {
                    mView.showContactDetailSuccess(response.body()!!)
                } else if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                    mView.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                } else if (response.body()!!.isResponseFail()) {
                    mView.showContactDetailFailed(response.body()!!.message!!, response.body()!!.code!!)
                } else {

                    try {
                        // Only the first error entry is shown, with its own field error code.
                        if (response.body()!!.errors.size > 0) {
                            val errorResponse = response.body()!!.errors[0]
                            mView.showContactDetailFailed(errorResponse.errorMessage, errorResponse.fieldErrorCode)
                        } else {
                            mView.showContactDetailFailed(response.body()!!.message!!, response.body()!!.code!!)
                        }
                    } catch (e: Exception) {
                        // Prefers the server's message; when that is null, falls back to the
                        // exception's message or text form, always with code 500.
                        mView.showContactDetailFailed(response.body()!!.message ?: (e.message ?: e.toString()), 500)
                    }

                }
            }

            override fun onFailure(call: Call<AddContactResponse>, t: Throwable) {
                // Transport failures report the throwable's message, or its text form, with a
                // fixed code of 500.
                mView.showContactDetailFailed(t.message ?: t.toString(), 500)
            }
        })
    }

    /**
     * Sends the edited contact as the request body; the reply follows the same branch order as
     * loadContactView but is reported through the view's update methods.
     */
    fun updateContactView(agentId: Long, sessionId: String, request: MyContactVO) {
        var call: Call<AddContactResponse> = RestClient.getApiService(false)
                .updateContact(agentId, sessionId, request)
        call.enqueue(object : Callback<AddContactResponse> {
            override fun onResponse(call: Call<AddContactResponse>, response: Response<AddContactResponse>) {
                if (response.body() == null) {
                    mView.showContactUpdateFailed(response.message(), response.code())
                } else if (response.body()!!.isResponseSuccess()) {
                    mView.showContactUpdateSuccess(response.body()!!)
                } else if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                    mView.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                } else if (response.body()!!.isResponseFail()) {
                    mView.showContactUpdateFailed(response.body()!!.message!!, response.body()!!.code!!)
                } else {

                    try {
                        if (response.body()!!.errors.size > 0) {
                            val errorResponse = response.body()!!.errors[0]
                            mView.showContactUpdateFailed(errorResponse.errorMessage, errorResponse.fieldErrorCode)
                        } else {
                            mView.showContactUpdateFailed(response.body()!!.message!!, response.body()!!.code!!)
                        }
                    } catch (e: Exception) {
                        // Same fallback as the detail request: the server message first, then the
                        // exception text, with code 500.
                        mView.showContactUpdateFailed(response.body()!!.message ?: (e.message ?: e.toString()), 500)
                    }

                }
            }

            override fun onFailure(call: Call<AddContactResponse>, t: Throwable) {
                mView.showContactUpdateFailed(t.message ?: t.toString(), 500)
            }
        })
    }

}
