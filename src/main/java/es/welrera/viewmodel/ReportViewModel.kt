/*
 * Loads the data behind a report screen and passes each result to a ReportView: a preloaded
 * merchant list, the products of one merchant, and the report list itself. All three requests
 * carry the agent id and session id. Their callbacks share one decision order: HTTP status,
 * success flag, fail flag, the invalid-session code, then the first error or the body's message.
 * setViewReport must run before replies arrive, because the success and flag branches use
 * reportView!!. Transport failures are reported with a fixed code of 500.
 */
package es.welrera.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import es.welrera.data.vos.ErrorVO
import es.welrera.mvp.views.ReportView
import es.welrera.network.RestClient
import es.welrera.network.requests.MerchantIdRequest
import es.welrera.network.requests.ReportRequest
import es.welrera.network.responses.MerchantListPreloadResponse
import es.welrera.network.responses.ProductListByMerchantResponse
import es.welrera.network.responses.ReportResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class ReportViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Nullable. The error paths call it with ?. and skip the call when it is unset, while the
     * other branches use !!.
     */
    var reportView: ReportView? = null

    fun setViewReport(reportView: ReportView) {
        this.reportView = reportView
    }

    /**
     * Fetches the merchant list through getApiService() with its default argument. The reply is
     * handled asynchronously in the callback below.
     */
    fun loadMerchantList(agentId: Long?, sessionId: String) {
        RestClient.getApiService()
            .getPreloadMerchantList(agentId, sessionId)
            .enqueue(object : Callback<MerchantListPreloadResponse> {
                override fun onResponse(call: Call<MerchantListPreloadResponse>, response: Response<MerchantListPreloadResponse>) {
                    // Non-2xx responses are reported to the view with the HTTP status.
                    if (response.isSuccessful) {

                        // A 2xx status is taken to imply a body, so it is read once with !! and
                        // reused in the branches below.
                        val responseBody = response.body()!!
                        if (responseBody.isResponseSuccess()) {


                            reportView!!.showPreloadMerchantList(responseBody)

                        } else if (responseBody.isResponseFail()) {
                            reportView!!.showReportFailed(responseBody.message!!, responseBody.code!!)

                        } else {
                            // code 1001 means the session is no longer valid
                            if (responseBody.code != null && responseBody.code == Constants.InvalidSessionErrorCode) {
                                reportView!!.showInvalidSession(responseBody.message!!, responseBody.code!!)
                            } else {
                                // Exceptions here, such as a failed ErrorVO cast or a null message
                                // or code, are reported to the view as a failure.
                                try {
                                    // Only the first error is shown, with its fieldErrorCode used
                                    // as the code.
                                    if (response.body()!!.errors.size > 0) {
                                        val errors = response.body()!!.errors[0]
                                        reportView!!.showReportFailed(errors.errorMessage, errors.fieldErrorCode)
                                    } else {
                                        reportView!!.showReportFailed(responseBody.message!!, responseBody.code!!)
                                    }
                                } catch (e: Exception) {
                                    // Prefers the body's own message and code, falling back to the
                                    // exception text and the HTTP status. For example, a 200 reply
                                    // whose body has neither a message nor a code reports
                                    // e.toString() with 200.
                                    reportView?.showReportFailed(responseBody.message ?: e.toString(), responseBody.code ?: response.code())
                                }

                            }
                        }
                    } else {
                        // Non-2xx replies pass the HTTP reason phrase and status, for example 404,
                        // instead of any body field.
                        reportView?.showReportFailed(response.message(), response.code())
                    }
                }

                override fun onFailure(call: Call<MerchantListPreloadResponse>, t: Throwable) {
                    // A transport failure has no server code, so a fixed 500 is passed.
                    reportView?.showReportFailed(t.message ?: t.toString(), 500)
                }
            })
    }

    /**
     * Same flow as loadMerchantList, but asks for the products of the merchant identified by
     * request and hands a successful body to showProductsByMechant.
     */
    fun loadProductByMerchant(agentId: Long?, sessionId: String, request: MerchantIdRequest) {

        RestClient.getApiService()
            .getProductListByMerchant(agentId, sessionId, request)
            .enqueue(object : Callback<ProductListByMerchantResponse> {
                override fun onResponse(call: Call<ProductListByMerchantResponse>, response: Response<ProductListByMerchantResponse>) {
                    if (response.isSuccessful) {

                        val responseBody = response.body()!!
                        if (responseBody.isResponseSuccess()) {


                            reportView!!.showProductsByMechant(responseBody)

                        } else if (responseBody.isResponseFail()) {
                            reportView!!.showReportFailed(responseBody.message!!, responseBody.code!!)

                        } else {
                            // code 1001 means the session is no longer valid
                            if (responseBody.code != null && responseBody.code == Constants.InvalidSessionErrorCode) {
                                reportView!!.showInvalidSession(responseBody.message!!, responseBody.code!!)
                            } else {
                                // As in the merchant list, exceptions from this error path are
                                // caught and reported with the body's message and code where
                                // present, else the exception text and HTTP status.
                                try {
                                    if (response.body()!!.errors.size > 0) {
                                        val errors = response.body()!!.errors[0]
                                        reportView!!.showReportFailed(errors.errorMessage, errors.fieldErrorCode)
                                    } else {
                                        reportView!!.showReportFailed(responseBody.message!!, responseBody.code!!)
                                    }
                                } catch (e: Exception) {
                                    reportView?.showReportFailed(responseBody.message ?: e.toString(), responseBody.code ?: response.code())
                                }

                            }
                        }
                    } else {
                        // As above, a non-2xx reply reports the HTTP reason phrase and status
                        // rather than a body field.
                        reportView?.showReportFailed(response.message(), response.code())
                    }
                }

                // Transport failures for the product list have no server code, so a fixed 500 is
                // passed.
                override fun onFailure(call: Call<ProductListByMerchantResponse>, t: Throwable) {
                    reportView?.showReportFailed(t.message ?: t.toString(), 500)
                }
            })


    }

    /**
     * Fetches the report list with loadLocalHost = false, unlike the two loaders above, and sends
     * a successful body to showReportSuccess. Its error handling matches theirs.
     */
    fun loadReportList(agentId: Long?, sessionId: String, request: ReportRequest) {
        RestClient.getApiService(loadLocalHost = false).getReportList(agentId, sessionId, request).enqueue(object : Callback<ReportResponse> {
            override fun onResponse(call: Call<ReportResponse>, response: Response<ReportResponse>) {
                if (response.isSuccessful) {

                    val responseBody = response.body()!!
                    if (responseBody.isResponseSuccess()) {


                        reportView!!.showReportSuccess(responseBody)

                    } else if (responseBody.isResponseFail()) {
                        reportView!!.showReportFailed(responseBody.message!!, responseBody.code!!)

                    } else {
                        // code 1001 means the session is no longer valid
                        if (responseBody.code != null && responseBody.code == Constants.InvalidSessionErrorCode) {
                            // Both message and code are read with !!, so a reply with the
                            // invalid-session code is expected to carry a message too.
                            reportView!!.showInvalidSession(responseBody.message!!, responseBody.code!!)
                        } else {
                            // Exceptions here are reported to the view as a failure.
                            try {
                                if (response.body()!!.errors.size > 0) {
                                    val errors = response.body()!!.errors[0]
                                    reportView!!.showReportFailed(errors.errorMessage, errors.fieldErrorCode)
                                } else {
                                    reportView!!.showReportFailed(responseBody.message!!, responseBody.code!!)
                                }
                            } catch (e: Exception) {
                                reportView?.showReportFailed(responseBody.message ?: e.toString(), responseBody.code ?: response.code())
                            }

                        }
                    }
                } else {
                    reportView?.showReportFailed(response.message(), response.code())
                }
            }

            override fun onFailure(call: Call<ReportResponse>, t: Throwable) {
                reportView?.showReportFailed(t.message ?: t.toString(), 500)
            }
        })
    }
}
