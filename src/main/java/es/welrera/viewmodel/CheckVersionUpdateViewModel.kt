/*
 * Asks the REST API whether the app version needs an update for an agent and session, and reports
 * the answer to a CheckVersionUpdateView. The view is a lateinit field set by
 * setViewCheckVersionUpdate; any callback that runs before that throws
 * UninitializedPropertyAccessException. The callback checks for a missing body first, then
 * success, then the invalid-session code, then fail, and finally the errors list.
 */
package es.welrera.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import es.welrera.data.vos.ErrorVO
import es.welrera.mvp.views.CheckVersionUpdateView
import es.welrera.network.RestClient
import es.welrera.network.requests.CheckVersionUpdateRequest
import es.welrera.network.responses.CheckVersionUpdateResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class CheckVersionUpdateViewModel(application : Application) : AndroidViewModel(application) {
    lateinit var mView : CheckVersionUpdateView

    fun setViewCheckVersionUpdate(checkVersionUpdateView: CheckVersionUpdateView) {
        mView = checkVersionUpdateView
    }

    fun checkVersionUpdate(agentId: Long, sessionId: String, request: CheckVersionUpdateRequest) {
        RestClient.getApiService(false).checkVersionUpdate(agentId, sessionId, request)
            .enqueue(object : Callback<CheckVersionUpdateResponse>{
                override fun onResponse(
                    call: Call<CheckVersionUpdateResponse>,
                    response: Response<CheckVersionUpdateResponse>
                ) {
                    // Retrofit leaves the body null for non-2xx statuses and for empty 2xx
                    // replies, so both reach the view here with the HTTP reason phrase and status.
                    if (response.body() == null) {
                        mView.showCheckVersionUpdateFailed(response.message(), response.code())
                        return
                    }
                    if (response.body()!!.isResponseSuccess()) {
                        // On success the whole response object goes to the view, not just its
                        // message and code.
                        mView.showCheckVersionUpdateSuccess(response.body()!!)
                    } else {
                        // Because the session check runs before isResponseFail, a fail body that
                        // carries the invalid-session code goes to mInvalidSession.
                        if (response.body()!!.code != null && response.body()!!.code == Constants.InvalidSessionErrorCode) {
                            mView.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                        } else {
                            if(response.body()!!.isResponseFail()) {
                                mView.showCheckVersionUpdateFailed(response.body()!!.message!!, response.body()!!.code!!)
                            } else {
                                try {
                                    if (response.body()!!.errors.size > 0) {
                                        // Only the first listed error is shown, with its field
                                        // error code.
                                        val errorVO = response.body()!!.errors[0]
                                        mView.showCheckVersionUpdateFailed(
                                            errorVO.errorMessage,
                                            errorVO.fieldErrorCode
                                        )
                                    } else {
                                        //show error message
                                        mView.showCheckVersionUpdateFailed(response.body()!!.message!!, response.body()!!.code!!)
                                    }
                                } catch (e: Exception) {
                                    // The code is always 500 here, whatever the body held; the
                                    // message comes from the body when present, otherwise from the
                                    // exception.
                                    mView.showCheckVersionUpdateFailed(response.body()!!.message ?: (e.message ?: e.toString()), 500)
                                }
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<CheckVersionUpdateResponse>, t: Throwable) {
                    // A network or parsing failure is reported with the throwable's message and
                    // code 500.
                    mView.showCheckVersionUpdateFailed(t.message ?: t.toString(), 500)
                }
            })
    }
}
