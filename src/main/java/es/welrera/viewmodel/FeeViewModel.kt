/*
 * Asks the REST API service to calculate the fee for a request and passes the result to an
 * attached CalculateFeeView. setViewFee stores the view in feelcalculate. getCalculatedFeeAmt then
 * queues the call and returns at once. The callback sends each response to exactly one view call:
 * a missing body, success, failure, invalid session, or a field-error failure.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.CalculateFeeView
import es.welrera.network.RestClient
import es.welrera.network.requests.CalculateFeeRequest
import es.welrera.network.responses.CalculateFeeResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class FeeViewModel(application: Application) : AndroidViewModel(application) {

    var feelcalculate : CalculateFeeView? = null

    fun setViewFee(feeView : CalculateFeeView){
        this.feelcalculate = feeView
    }

    fun getCalculatedFeeAmt(agentId : Long?, sessionId: String, request: CalculateFeeRequest){

        RestClient.getApiService(false).calculatedFeeAmt(agentId, sessionId,
            request = request).enqueue(object :Callback<CalculateFeeResponse> {
            override fun onFailure(call: Call<CalculateFeeResponse>, t: Throwable) {
                feelcalculate?.displayFailCalculateFee(t.message ?: t.toString(), 500)
            }

            override fun onResponse(call: Call<CalculateFeeResponse>, response: Response<CalculateFeeResponse>) {
                // A null body, as Retrofit gives for non-2xx responses, is reported with the HTTP
                // reason phrase and status, and the else-if chain ensures no later branch runs for
                // it.
                if (response.body() == null){
                    feelcalculate?.displayFailCalculateFee(response.message(), response.code())
                } else if (response.body()!!.isResponseSuccess()){
                    feelcalculate!!.displaySuccessCalculateFee(response.body()!!.message!!,response.body()!!.data!!)
                }else if (response.body()!!.isResponseFail()){
                    // This branch always passes the fixed code 100 to the view, whereas the other
                    // branches forward the body's own code.
                    feelcalculate!!.displayFailCalculateFee(response.body()!!.message!!, 100)
                } else if (response.body()!!.code == Constants.InvalidSessionErrorCode){
                    // 1001 marks an invalid session
                    feelcalculate!!.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                } else {
                    // Field errors take precedence: the first one is shown, else the top-level
                    // message and code. Any exception is caught and reported as a failure.
                    try {
                        if (response.body()!!.errors.size > 0){
                            val errorVO = response.body()!!.errors.get(0)
                            feelcalculate!!.displayFailCalculateFee(errorVO.errorMessage, errorVO.fieldErrorCode)
                        }else {
                            feelcalculate!!.displayFailCalculateFee(response.body()!!.message!!, response.body()!!.code!!)
                        }
                    } catch (e : Exception){
                        // The HTTP status is reported here, so an exception from a null message or
                        // code in the branches above reaches the view with that status, for
                        // example 200.
                        feelcalculate?.displayFailCalculateFee(e.message ?: e.toString(), response.code())
                    }
                }
            }

        })
    }
}
