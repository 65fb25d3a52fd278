/*
 * Submits a bill payment over Retrofit and reports the result to the attached YcdcPaymentView.
 * setViewYcdcPaymenr must run before the callback arrives, since most branches dereference the
 * view with !!. onResponse first checks for a missing body and for success. It then sorts a
 * failure into invalid session, the first field error, or the body's message and code, and falls
 * back to the HTTP message and status.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.YcdcPaymentView
import es.welrera.network.RestClient
import es.welrera.network.requests.YcdcPaymentRequest
import es.welrera.network.responses.YcdcPaymentResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class YcdcPaymentViewModel(application: Application) : AndroidViewModel(application) {

    var ycdcPaymentView: YcdcPaymentView? = null

    fun setViewYcdcPaymenr(ycdcPaymentView: YcdcPaymentView){
        this.ycdcPaymentView = ycdcPaymentView
    }

    /**
     * agentId may be null and is passed to callPayment unchanged.
     */
    fun paidYcdcBill(agentId: Long?, sessionId: String, request: YcdcPaymentRequest) {
        RestClient.getApiService().callYcdcPayment(agentId, sessionId, request)
            .enqueue(object : Callback<YcdcPaymentResponse> {
                override fun onResponse(
                    call: Call<YcdcPaymentResponse>,
                    response: Response<YcdcPaymentResponse>
                ) {
                    // Reading the body into a local lets the null check smart-cast it. Later
                    // branches read it again through response.body().
                    val body = response.body()
                    // A null body, as with a non-2xx status, is reported with the HTTP reason
                    // phrase and status code.
                    if (body == null) {
                        ycdcPaymentView!!.showFailYcdcPayment(response.message(), response.code())
                    } else if (body.isResponseSuccess()) {
                        ycdcPaymentView!!.showSuccessYcdcPayment(response.body()!!)
                    } else {

                        // Codes equal to Constants.InvalidSessionErrorCode are sent to
                        // mInvalidSession rather than showFailYcdcPayment.
                        if (response.body()!!.code == Constants.InvalidSessionErrorCode || response.body()!!.code == Constants.InvalidSessionErrorCode
                        ) {
                            ycdcPaymentView!!.mInvalidSession(
                                response.body()!!.message!!,
                                response.body()!!.code!!
                            )
                        } else {

                            try {
                                // Only errors[0] is passed on. Any further field errors are
                                // dropped.
                                if (response.body()!!.errors.size > 0) {
                                    val error = response.body()!!.errors[0]
                                    ycdcPaymentView!!.showFailYcdcPayment(
                                        error.errorMessage,
                                        error.fieldErrorCode
                                    )
                                } else {
                                    ycdcPaymentView!!.showFailYcdcPayment(
                                        response.body()!!.message!!,
                                        response.body()!!.code!!
                                    )
                                }
                            } catch (e: Exception) {
                                // A safe call is used here, so a null view skips the report
                                // instead of throwing a second time inside the catch.
                                ycdcPaymentView?.showFailYcdcPayment(response.message(), response.code())
                            }

                        }
                    }
                }

                override fun onFailure(call: Call<YcdcPaymentResponse>, t: Throwable) {
                    // A network or conversion failure has no HTTP status, so 500 stands in as the
                    // code. The message falls back to toString when it is null.
                    ycdcPaymentView!!.showFailYcdcPayment(t.message ?: t.toString(), 500)
                }
            })
    }
}
