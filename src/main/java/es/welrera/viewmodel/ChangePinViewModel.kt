/*
 * Sends a PIN change for an agent and session to the REST API and reports the result to a
 * ChangePinView. setViewChangePin must attach the view before the reply comes back, since every
 * branch, including the catch, dereferences it with !!. saveChangePin returns as soon as the call
 * is enqueued. The callback then picks one view method from the HTTP status first, then from the
 * body's success and fail helpers, its code and its errors list.
 */
package es.welrera.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import es.welrera.data.vos.ErrorVO
import es.welrera.mvp.views.ChangePinView
import es.welrera.network.RestClient
import es.welrera.network.requests.ChangePinRequest
import es.welrera.network.responses.ChangePinResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class ChangePinViewModel(application : Application) : AndroidViewModel(application) {
    /**
     * Starts null; a reply that arrives before setViewChangePin throws NullPointerException in the
     * callback.
     */
    var changePinView: ChangePinView? = null

    fun setViewChangePin(changePinView: ChangePinView) {
        this.changePinView = changePinView
    }

    fun saveChangePin(agentId: Long, sessionId: String, request: ChangePinRequest) {
        RestClient.getApiService(false).changePin(agentId, sessionId, request)
            .enqueue(object : Callback<ChangePinResponse> {
                override fun onResponse(
                    call: Call<ChangePinResponse>,
                    response: Response<ChangePinResponse>
                ) {
                    // Non-2xx responses are passed to the view as failures. For 2xx responses the order is
                    // success, fail, code 1001, then the errors list.
                    if (response.isSuccessful) {
                        // Any 2xx reply is expected to have a body; a bodyless one throws here,
                        // outside the try.
                        val json = response.body()!!

                        if (json.isResponseSuccess()) {
                            // Both message and code must be non-null on a success body, or this
                            // line throws, and nothing catches it.
                            changePinView!!.showChangePinSuccess(json.message!!, json.code!!)
                        }
                        else {
                            if (json.isResponseFail()) {
                                changePinView!!.showFailed(json.message!!, json.code!!)
                            }
                            else {
                                if (json.code != null && json.code == Constants.InvalidSessionErrorCode) {
                                    changePinView!!.showInvalidSession(
                                        json.message!!,
                                        json.code!!
                                    )
                                } else {
                                    try {
                                        // The first error in the list decides both the message and
                                        // the code shown.
                                        if (response.body()!!.errors.size > 0) {
                                            val errorVO = response.body()!!
                                                .errors[0]
                                            changePinView!!.showFailed(
                                                errorVO.errorMessage,
                                                errorVO.fieldErrorCode
                                            )
                                        } else {
                                            // This branch needs both message and code; if either
                                            // is null, control moves to the catch below.
                                            changePinView!!.showFailed(
                                                json.message!!,
                                                json.code!!
                                            )
                                        }
                                    } catch (e: Exception) {
                                        // Here the view is dereferenced with !!, so a detached
                                        // view throws even inside the catch. For example, an HTTP
                                        // 200 with message null and code 7 falls back to the
                                        // exception text with code 7.
                                        changePinView!!.showFailed(
                                            json.message ?: (e.message ?: e.toString()),
                                            json.code ?: response.code()
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // Non-2xx replies pass the HTTP reason phrase and status, such as 403, to
                        // the view.
                        changePinView!!.showFailed(response.message(), response.code())
                    }
                }

                override fun onFailure(call: Call<ChangePinResponse>, t: Throwable) {
                    // No HTTP status exists for a transport failure, so 500 is used.
                    changePinView!!.showFailed(t.message ?: t.toString(), 500)
                }
            })
    }
}
