/*
 * Loads top-up history for an agent and passes the outcome to the attached YcdcTopupHistoryView,
 * which must be set before the callback arrives. onResponse parses the body only for 2xx statuses
 * and sends a success or an invalid-session code to their own view methods. Other failures show
 * the first field error or the body's message and code. Non-2xx statuses, exceptions while reading
 * the body and transport failures all get fixed text with code 500, not server-supplied values.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.YcdcTopupHistoryView
import es.welrera.network.RestClient
import es.welrera.network.requests.YcdcTopupHistoryRequest
import es.welrera.network.responses.YcdcTopupHistoryListResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class YcdcTopupHistoryViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Read at callback time, so it must be non-null when the response or failure is delivered.
     */
    var mView: YcdcTopupHistoryView? = null
    fun setViewYcdcTopupHistory(ycdcTopupHistoryView: YcdcTopupHistoryView) {
        mView = ycdcTopupHistoryView
    }

    fun loadYcdcTopupHistory(agentId: Long, sessionId: String, request: YcdcTopupHistoryRequest) {
        RestClient.getApiService().getYcdcTopupHistoryList(agentId, sessionId, request).enqueue(
            object : Callback<YcdcTopupHistoryListResponse> {
                override fun onResponse(
                    call: Call<YcdcTopupHistoryListResponse>,
                    response: Response<YcdcTopupHistoryListResponse>
                ) {
                    // isSuccessful is true only for statuses 200 to 299. Any other status goes
                    // straight to the generic failure in the else branch.
                    if(response.isSuccessful){
                        if (response.body()!!.isResponseSuccess()) {
                            mView!!.showYcdcTopupHistorySuccess(response.body()!!)
                        } else {
                            // Codes equal to Constants.InvalidSessionErrorCode are routed to
                            // mInvalidSession instead of the failure method.
                            if (response.body()!!.code == Constants.InvalidSessionErrorCode || response.body()!!.code == Constants.InvalidSessionErrorCode
                            ) {
                                mView!!.mInvalidSession(
                                    response.body()!!.message!!,
                                    response.body()!!.code!!
                                )
                            } else {
                                try {
                                    // Only the first error is reported, with its own message and
                                    // field error code.
                                    if (response.body()!!.errors.size > 0) {
                                        val error = response.body()!!.errors[0]
                                        mView!!.showYcdcTopupHistoryFailed(error.errorMessage, error.fieldErrorCode)
                                    } else {
                                        mView!!.showYcdcTopupHistoryFailed(
                                            response.body()!!.message!!,
                                            response.body()!!.code!!
                                        )
                                    }
                                } catch (e: Exception) {
                                    // Reached when the body's message or code is null and !!
                                    // throws. It reports fixed text with code 500, not the HTTP
                                    // status.
                                    mView!!.showYcdcTopupHistoryFailed("Internal server error, try again later",500)
                                }
                            }
                        }
                    }else{
                        // The real HTTP status is discarded. A 404 and a 503, for example, both
                        // show the same text with code 500.
                        mView!!.showYcdcTopupHistoryFailed("Internal server error, try again later",500)
                    }
                }

                override fun onFailure(call: Call<YcdcTopupHistoryListResponse>, t: Throwable) {
                    // The throwable is not inspected, so a timeout or a parse failure is also
                    // reported as no connection, with code 500.
                    mView!!.showYcdcTopupHistoryFailed("No Internet connection",500)
                }
            }
        )
    }
}
