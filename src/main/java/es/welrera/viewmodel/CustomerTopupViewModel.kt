/*
 * Sends a customer top-up request for an agent and session through the REST API service and passes
 * the outcome to an attached CustomerTopUpView. setCustomerTopupView stores the view in
 * cTopupview. getCustomerTopupSuccessOrNot then queues the call and returns at once, so results
 * reach the view only through the callback. Each response leads to exactly one view call: success,
 * failure, invalid session, or a field-error failure.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.CustomerTopUpView
import es.welrera.network.RestClient
import es.welrera.network.requests.CustomerTopupRequest
import es.welrera.network.responses.CustomerTopupResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class CustomerTopupViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Must be attached before a body arrives, because the body-driven branches dereference it with
     * !!; only the null-body, catch and transport-failure paths tolerate a null view.
     */
    var cTopupview : CustomerTopUpView? = null

    fun setCustomerTopupView(ctopupview : CustomerTopUpView){
        this.cTopupview = ctopupview
    }

    fun getCustomerTopupSuccessOrNot(agentId : Long?, sessionId: String, request: CustomerTopupRequest){

        RestClient.getApiService().customerTopup(agentId, session = sessionId, request).enqueue(object : Callback<CustomerTopupResponse>{
            override fun onFailure(call: Call<CustomerTopupResponse>, t: Throwable) {
                // A transport failure has no HTTP status, so the fixed code 500 is sent with the
                // throwable's message, or with its toString when the message is null.
                cTopupview?.displayFailTopup(t.message ?: t.toString(),500)
            }

            override fun onResponse(call: Call<CustomerTopupResponse>, response: Response<CustomerTopupResponse>) {
                // Retrofit leaves the body null on non-2xx responses, so those are reported with
                // the HTTP reason phrase and status.
                if (response.body() == null) {
                    cTopupview?.displayFailTopup(response.message(), response.code())
                    return
                }
                if (response.body()!!.isResponseSuccess()){
                    cTopupview!!.displaySuccessTopup(response.body()!!.message!!, response.body()!!.data!!)
                }else if (response.body()!!.isResponseFail()){
                    cTopupview!!.displayFailTopup(response.body()!!.message!!, response.body()!!.code!!)
                } else if (response.body()!!.code == Constants.InvalidSessionErrorCode){
                    // 1001 marks an invalid session
                    cTopupview!!.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                } else {
                    // Only the first field error is shown, ahead of the top-level message. Any
                    // exception while reporting is caught and reported to the view as a failure.
                    try {
                        if (response.body()!!.errors.size > 0){
                            val errorVO = response.body()!!.errors.get(0)
                            cTopupview!!.displayFailTopup(errorVO.errorMessage, errorVO.fieldErrorCode)
                        }else {
                            cTopupview!!.displayFailTopup(
                                response.body()!!.message!!,
                                response.body()!!.code!!
                            )
                        }
                    } catch (e : Exception){
                        // This reports the HTTP status rather than a body code: a 200 body with an
                        // empty errors list and a null message fails at !! and reaches the view as
                        // that exception with 200.
                        cTopupview?.displayFailTopup(e.message ?: e.toString(), response.code())
                    }

                }
            }

        })
    }

}
