/*
 * Sends a password change for an agent and session to the REST API and passes the outcome to a
 * ChangePasswordView. The view has to be attached with setViewChangePassword before any reply
 * arrives, because both callbacks dereference it with !!. saveChangePassword only enqueues the
 * call and returns at once. Per call, at most one view method runs, picked from the HTTP status
 * and then from the body's status helpers, code and errors list.
 */
package es.welrera.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import es.welrera.mvp.views.ChangePasswordView
import es.welrera.network.RestClient
import es.welrera.network.requests.ChangePasswordRequest
import es.welrera.network.responses.ChangePasswordResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class ChangePasswordViewModel(application : Application) : AndroidViewModel(application) {
    /**
     * Null until setViewChangePassword runs, and never cleared here, so the view stays referenced
     * as long as this ViewModel lives.
     */
    var changePasswordView : ChangePasswordView? = null

    fun setViewChangePassword(changePasswordView: ChangePasswordView) {
        this.changePasswordView = changePasswordView
    }

    fun saveChangePassword(agentId: Long, sessionId: String, request: ChangePasswordRequest) {
        RestClient.getApiService(false).changePassword(agentId, sessionId, request)
            .enqueue(object : Callback<ChangePasswordResponse>{
                override fun onResponse(
                    call: Call<ChangePasswordResponse>,
                    response: Response<ChangePasswordResponse>
                ) {
                    // Non-2xx responses are reported as failures with their HTTP status. For 2xx
                    // the body is checked in a fixed order: success, fail, session code 1001, and
                    // finally the errors list.
                    if (response.isSuccessful) {
                        // A 2xx reply is assumed to carry a body, and this dereference sits
                        // outside the try, so a missing body throws instead of reaching the view.
                        val json = response.body()!!

                        if (json.isResponseSuccess()) {
                            changePasswordView!!.showChangePasswordSuccess(json.message!!, json.code!!)
                        }
                        else {
                            if (json.isResponseFail()) {
                                changePasswordView!!.showFailed(json.message!!, json.code!!)
                            }
                            else {
                                // This is reached only when the body is neither success nor fail,
                                // so a session code that comes with either of those statuses never
                                // reaches showInvalidSession.
                                if (json.code != null && json.code == Constants.InvalidSessionErrorCode) {
                                    changePasswordView!!.showInvalidSession(
                                        json.message!!,
                                        json.code!!
                                    )
                                }
                                else {
                                    try {
                                        // Only the first entry of errors is shown, and its field
                                        // error code goes to the view in place of the body code.
                                        if (response.body()!!.errors.size > 0) {
                                            val errorVO = response.body()!!
                                                .errors[0]
                                            changePasswordView!!.showFailed(
                                                errorVO.errorMessage,
                                                errorVO.fieldErrorCode
                                            )
                                        } else {
                                            changePasswordView!!.showFailed(
                                                json.message!!,
                                                json.code!!
                                            )
                                        }
                                    } catch (e: Exception) {
                                        // Catches any null or index error from the try above. The
                                        // message falls back from the body to the exception text,
                                        // and the code falls back from the body to the HTTP
                                        // status. For example, an HTTP 200 with errors empty,
                                        // message "Bad" and code null gives showFailed("Bad",
                                        // 200).
                                        changePasswordView?.showFailed(
                                            json.message ?: (e.message ?: e.toString()),
                                            json.code ?: response.code()
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // For non-2xx replies the HTTP reason phrase and status go straight to the
                        // view, for example ("Unauthorized", 401), and the error body is not read.
                        changePasswordView!!.showFailed(response.message(), response.code())
                    }
                }

                override fun onFailure(call: Call<ChangePasswordResponse>, t: Throwable) {
                    // A transport failure has no HTTP status, so 500 is passed as the code along
                    // with the throwable's message or text.
                    changePasswordView!!.showFailed(t.message ?: t.toString(), 500)
                }
            })
    }
}
