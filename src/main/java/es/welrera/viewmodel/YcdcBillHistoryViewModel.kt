/*
 * Fetches an agent's bill history over Retrofit and passes the outcome to the attached
 * YcdcBillHistoryView. setViewYcdcBillHistory must run before the callback arrives, because every
 * branch dereferences the view with !!. onResponse routes a result to one of four outcomes:
 * success, invalid session, the first field error, or the body's own message and code. When there
 * is no body, or reading the body's message throws, it falls back to the HTTP message and status.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.YcdcBillHistoryView
import es.welrera.network.RestClient
import es.welrera.network.requests.YcdcBillHistoryRequest
import es.welrera.network.responses.YcdcBillHistoryListResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class YcdcBillHistoryViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The callback reads this field when the result is delivered, so a view set after the request
     * was enqueued still receives the result.
     */
    var mYcdcBillHistoryView: YcdcBillHistoryView? = null

    fun setViewYcdcBillHistory(ycdcBillHistoryView: YcdcBillHistoryView) {
        mYcdcBillHistoryView = ycdcBillHistoryView
    }

    /**
     * Returns at once. enqueue runs the call asynchronously, and Retrofit later calls onResponse
     * or onFailure, on Android's main thread by default.
     */
    fun loadYcdcBillHistory(agentId: Long, sessionId: String, request: YcdcBillHistoryRequest) {
        RestClient.getApiService().getYcdcBillHistory(agentId, sessionId, request)
            .enqueue(object : Callback<YcdcBillHistoryListResponse> {
                override fun onResponse(
                    call: Call<YcdcBillHistoryListResponse>,
                    response: Response<YcdcBillHistoryListResponse>
                ) {
                    // Retrofit leaves the body null for non-2xx responses, so the HTTP reason
                    // phrase and status code are reported instead.
                    if (response.body() == null) {
                        mYcdcBillHistoryView!!.showBillHistoryFailed(response.message(), response.code())
                        return
                    }
                    if (response.body()!!.isResponseSuccess()) {
                        mYcdcBillHistoryView!!.showBillHistorySuccess(response.body()!!)
                    } else {

                        // A body code equal to Constants.InvalidSessionErrorCode goes to
                        // mInvalidSession instead of showBillHistoryFailed.
                        if (response.body()!!.code == Constants.InvalidSessionErrorCode || response.body()!!.code == Constants.InvalidSessionErrorCode
                        ) {
                            mYcdcBillHistoryView!!.mInvalidSession(
                                response.body()!!.message!!,
                                response.body()!!.code!!
                            )
                        } else {

                            // The !! on message or code throws if the server left them out. The
                            // catch turns that into a failure built from the HTTP message and
                            // status.
                            try {
                                // Only the first entry is reported. For example, with two field
                                // errors, the second is never shown.
                                if (response.body()!!.errors.size > 0) {
                                    val error = response.body()!!.errors[0]
                                    mYcdcBillHistoryView!!.showBillHistoryFailed(
                                        error.errorMessage,
                                        error.fieldErrorCode
                                    )
                                } else {
                                    mYcdcBillHistoryView!!.showBillHistoryFailed(
                                        response.body()!!.message!!,
                                        response.body()!!.code!!
                                    )
                                }
                            } catch (e: Exception) {
                                mYcdcBillHistoryView!!.showBillHistoryFailed(response.message(), response.code())
                            }

                        }
                    }
                }

                override fun onFailure(call: Call<YcdcBillHistoryListResponse>, t: Throwable) {
                    // A transport failure has no HTTP status, so 500 is passed as the code. The
                    // text is the throwable's message, or its toString when the message is null.
                    mYcdcBillHistoryView!!.showBillHistoryFailed(t.message ?: t.toString(), 500)
                }
            })
    }
}
