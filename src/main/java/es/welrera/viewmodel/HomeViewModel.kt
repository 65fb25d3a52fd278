/*
 * Requests the merchant list for an agent, sending the agent id and session id with the request
 * body. The result is routed to the attached HomeView. The response is checked in this order: null
 * body, success flag, invalid-session code, fail flag, then the error list. Because of this order,
 * a session error is reported through mInvalidSession even when the body is also flagged as
 * failed. setHomeViewList must run before a response arrives, since onResponse uses !! on the
 * view.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.HomeView
import es.welrera.network.RestClient
import es.welrera.network.requests.GetMerchantListByAgentRequest
import es.welrera.network.responses.MerchantListByAgentResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class HomeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * onResponse dereferences this with !!, while onFailure uses a safe call, so a missing view
     * only silently skips transport-failure reports.
     */
    var homeView: HomeView? = null
    fun setHomeViewList(homeView: HomeView) {
        this.homeView = homeView
    }

    /**
     * agentId may be null and is passed to the API call unchanged; sessionId must be non-null.
     */
    fun getMerchantList(
        agentId: Long?,
        sessionId: String,
        request: GetMerchantListByAgentRequest
    ) {
        RestClient.getApiService(false)
            .getMerchantList(agentId, sessionId, request)
            .enqueue(object : Callback<MerchantListByAgentResponse> {
                override fun onResponse(
                    call: Call<MerchantListByAgentResponse>,
                    response: Response<MerchantListByAgentResponse>
                ) {
                    // A null body, which Retrofit produces for non-2xx replies, reports the HTTP
                    // reason phrase and status, then returns.
                    if (response.body() == null) {
                        homeView!!.displayFailSuccessHome(response.message(), response.code())
                        return
                    }
                    // On success, both message and data must be non-null. The session check below
                    // only runs when the success flag is false.
                    if (response.body()!!.isResponseSuccess()) {
                        homeView!!.displaySuccessHome(
                            response.body()!!.message!!,
                            response.body()!!.data!!
                        )
                    } else if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                        // Compared against Constants.InvalidSessionErrorCode before
                        // isResponseFail, so this takes priority over the generic failure report.
                        homeView!!.mInvalidSession(
                            response.body()!!.message!!,
                            response.body()!!.code!!
                        )
                    } else if (response.body()!!.isResponseFail()) {
                        // display failed
                        homeView!!.displayFailSuccessHome(
                            response.body()!!.message!!,
                            response.body()!!.code!!
                        )
                    } else {
                        // With no field errors, the body's message is shown, or the HTTP reason
                        // phrase when it is null. The code is fixed at 500 rather than the body's
                        // own code.
                        try {
                            if (response.body()!!.errors.size > 0) {
                                val errorVo = response.body()!!.errors[0]
                                homeView!!.displayFailSuccessHome(
                                    errorVo.errorMessage,
                                    errorVo.fieldErrorCode
                                )
                            } else
                                homeView!!.displayFailSuccessHome(
                                    response.body()!!.message ?: response.message(),
                                    500
                                )
                        } catch (e: Exception) {

                        }
                    }
                }

                override fun onFailure(call: Call<MerchantListByAgentResponse>, t: Throwable) {
                    // The view is optional here, unlike in onResponse. Transport failures have no
                    // status, so 500 is used.
                    homeView?.displayFailSuccessHome(t.message ?: t.toString(), 500)
                }
            })
    }
}
