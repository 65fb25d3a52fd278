/*
 * Fetches the categories for a merchant and reports the result to an OperatorView that must be set
 * beforehand through setOperatorViewList. The callback classifies the response more coarsely than
 * the detail screen does. Any body without the success flag is treated as a failure, and there is
 * no separate fail-flag, session or update branch and no exception catch.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.data.vos.ErrorVO
import es.welrera.mvp.views.OperatorView
import es.welrera.network.RestClient
import es.welrera.network.requests.GetCategoryByMerchantIdRequest
import es.welrera.network.responses.GetCategoryByMerchantIdResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OperatorViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Read when the callback runs. The null-body and transport-failure paths tolerate a null view,
     * and the other paths require one.
     */
    var operatorView: OperatorView? = null

     fun setOperatorViewList(operator: OperatorView) {
        this.operatorView = operator
    }

    fun getCategoryByMerchantId(
        agentId: Long?,
        sessionId: String,
        request: GetCategoryByMerchantIdRequest
    ) {
        RestClient.getApiService(false)
                .getCategoryByMerchantId(agentId, sessionId, request)
                .enqueue(object : Callback<GetCategoryByMerchantIdResponse> {
                    override fun onResponse(
                            call: Call<GetCategoryByMerchantIdResponse>,
                            response: Response<GetCategoryByMerchantIdResponse>
                    ) {
                        // Reports the HTTP reason phrase and status code, and returns early so
                        // that the later branches can assume a body exists.
                        if (response.body() == null) {
                            operatorView?.displayFailCategoryByMerchant(response.message(), response.code())
                            return
                        }
                        // Message and data must both be non-null on success.
                        if (response.body()!!.isResponseSuccess()) {
                            operatorView!!.displaySuccessCategoryByMerchant(
                                    response.body()!!.message!!,
                                    response.body()!!.data!!
                            )

                        } else {
                            // Only the first error is reported. With none, the body message goes
                            // out with 500; for example, "Not found" reports ("Not found", 500).
                            if (response.body()!!.errors.size > 0) {
                                val error: ErrorVO = response.body()!!.errors
                                    .get(0)
                                operatorView!!
                                        .displayFailCategoryByMerchant(
                                                error.errorMessage,
                                                error.fieldErrorCode
                                        )
                            } else {
                                operatorView!!
                                        .displayFailCategoryByMerchant(response.body()!!.message!!, 500)
                            }
                        }
                    }

                    // Transport or conversion errors: the message falls back to toString, and the
                    // code is fixed at 500.
                    override fun onFailure(
                            call: Call<GetCategoryByMerchantIdResponse>,
                            t: Throwable
                    ) {
                        operatorView?.displayFailCategoryByMerchant(t.message ?: t.toString(), 500)
                    }
                })
    }


}
