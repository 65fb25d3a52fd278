/*
 * Sends a QR check for an agent and session to the server and turns the reply into a call on a
 * QrCheckView. setViewQRCheck must run before checkingQRRresulst, because mView is lateinit and
 * every callback path writes to it. The reply is sorted in a fixed order: HTTP status, then the
 * body's success flag, its fail flag, and finally its error list or message. Transport failures
 * also end in showQRFailed.
 */
package es.welrera.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import es.welrera.data.vos.ErrorVO
import es.welrera.mvp.views.QrCheckView
import es.welrera.network.RestClient
import es.welrera.network.requests.QrCheckRequest
import es.welrera.network.responses.QrCheckResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QrCheckViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Reading this before setViewQRCheck has run throws UninitializedPropertyAccessException.
     */
    lateinit var mView: QrCheckView

    fun setViewQRCheck(qrCheckView: QrCheckView) {
        mView = qrCheckView
    }

    /**
     * Returns as soon as the request is enqueued. The result reaches mView later in one of the two
     * callbacks, and agentId is forwarded even when it is null.
     */
    fun checkingQRRresulst(agentId : Long?, sessionId : String, request : QrCheckRequest) {

        RestClient.getApiService(loadLocalHost = false).checkQrResult(agentId, sessionId, request).enqueue(object : Callback<QrCheckResponse> {

            override fun onResponse(call: Call<QrCheckResponse>, response: Response<QrCheckResponse>) {
                // Non-2xx responses are reported to the view as failures.
                if (response.isSuccessful) {

                    if (response.body()!!.isResponseSuccess()) {
                        mView.showQRSuccess(response.body()!!)
                    } else if (response.body()!!.isResponseFail()) {
                        mView.showQRFailed(response.body()!!.message!!)
                    } else {
                        // Any exception here, such as a failed ErrorVO cast or a null message, is
                        // reported to the view as a failure.
                        try {
                            // With neither flag set, only the first entry of errors is shown. An
                            // empty list falls back to the body's message.
                            if (response.body()!!.errors.size > 0) {
                                val errors = response.body()!!.errors[0]
                                mView?.showQRFailed(errors.errorMessage)
                            } else {
                                mView.showQRFailed(response.body()!!.message!!)
                            }
                        } catch (e: Exception) {
                            mView.showQRFailed(e.message ?: e.toString())
                        }
                    }
                } else {
                    mView.showQRFailed(response.message())
                }
            }

            override fun onFailure(call: Call<QrCheckResponse>, t: Throwable) {
                // Falls back to the throwable's description when it has no message.
                mView.showQRFailed(t.message ?: t.toString())
            }
        })
    }
}
