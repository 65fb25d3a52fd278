/*
 * Requests a distributor report list for an agent and session and passes the outcome to an
 * attached DistributorReportView. setViewDistributorReport stores the view in
 * distributorReportView. loadDistributorReportList queues the call and returns at once, so results
 * arrive only through the callback. The callback first splits on HTTP success. It then sorts a
 * successful body into a report list, a failure, an invalid session, or a field-error failure, and
 * each of these ends in a single view call.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.DistributorReportView
import es.welrera.network.RestClient
import es.welrera.network.requests.DistributorAgentRequest
import es.welrera.network.responses.DistributorReportListResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class DistributorReportViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Must be set before a response arrives, because the body-driven branches use !! on it; the
     * HTTP-error, catch and transport-failure paths skip a null view.
     */
    var distributorReportView: DistributorReportView? = null


    fun setViewDistributorReport(distributorReportView: DistributorReportView) {
        this.distributorReportView = distributorReportView
    }

    fun loadDistributorReportList(
        agentId: Long,
        sessionId: String,
        request: DistributorAgentRequest
    ) {

        // The call is asynchronous: nothing is returned to the caller, and the outcome is only
        // visible through the view methods.
        RestClient.getApiService().getDistributorReport(agentId, sessionId, request)
            .enqueue(object : Callback<DistributorReportListResponse> {
                override fun onResponse(
                    call: Call<DistributorReportListResponse>,
                    response: Response<DistributorReportListResponse>
                ) {
                    // A response with a non-2xx HTTP status is reported with its HTTP message and
                    // code. Only bodies of successful responses are examined.
                    if (response.isSuccessful) {
                        val distributorReportListResponse = response.body()!!
                        // Order matters here. Success is tested first, then fail, then the
                        // invalid-session code, so only a body that matches none of the three
                        // reaches the error-list handling.
                        if (distributorReportListResponse.isResponseSuccess()) {
                            distributorReportView!!.showDistributorReportList(distributorReportListResponse.data!!)
                        } else if (distributorReportListResponse.isResponseFail()) {
                            distributorReportView!!.showReportFailed(
                                distributorReportListResponse.message!!,
                                distributorReportListResponse.code!!
                            )
                        } else if (distributorReportListResponse.code == Constants.InvalidSessionErrorCode) {
                            // 1001 marks an invalid session
                            distributorReportView!!.showInvalidSession(
                                distributorReportListResponse.message!!,
                                distributorReportListResponse.code!!
                            )
                        } else {
                            // If field errors are present, only the first is shown. Otherwise the
                            // top-level message and code are used. Any exception here is caught
                            // and reported as a failure.
                            try {
                                // Example: if errors holds two entries, only the errorMessage and
                                // fieldErrorCode of errors[0] reach the view. If the list is
                                // empty, the body's message and code are used.
                                if (response.body()!!.errors.size > 0) {
                                    val errorVO = response.body()!!.errors.get(0)
                                    distributorReportView!!.showReportFailed(
                                        errorVO.errorMessage,
                                        errorVO.fieldErrorCode
                                    )
                                } else {
                                    distributorReportView!!.showReportFailed(response.body()!!.message!!, response.body()!!.code!!)
                                }
                            } catch (e : Exception){
                                // This reports the HTTP status, not a body code, so a 200 response
                                // with an empty errors list and a null message or code ends up
                                // here as that exception with 200.
                                distributorReportView?.showReportFailed(e.message ?: e.toString(), response.code())
                            }
                            }
                    } else {
                        distributorReportView?.showReportFailed(response.message(), response.code())
                    }
                }

                override fun onFailure(call: Call<DistributorReportListResponse>, t: Throwable) {
                    // With no HTTP response to take a status from, the fixed code 500 is sent with
                    // the throwable's message, or with its toString if the message is null.
                    distributorReportView?.showReportFailed(t.message ?: t.toString(), 500)
                }

            })
    }


}
