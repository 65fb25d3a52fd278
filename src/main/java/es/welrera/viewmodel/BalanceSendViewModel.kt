/*
 * Fetches an agent's balance-send history and hands the result to a BalanceSendHistoryView held in
 * a nullable field. Failure reports use safe calls and are dropped while no view is set. The
 * success, fail and invalid-session paths use !! and throw instead. The body is examined in order:
 * missing, success, outright failure, invalid session, and then the first field error or the
 * body's message.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.BalanceSendHistoryView
import es.welrera.network.RestClient
import es.welrera.network.requests.BalanceSendRequest
import es.welrera.network.responses.BalanceSendHistoryResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class BalanceSendViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Stays null until setViewBalanceSendHistory assigns it; only the response callbacks read it.
     */
    var balanceSendHistoryView:BalanceSendHistoryView?=null

    fun setViewBalanceSendHistory(balanceSendHistoryView: BalanceSendHistoryView) {
        this.balanceSendHistoryView=balanceSendHistoryView
    }



    /**
     * agentId may be null and goes to the API service unchanged. Enqueueing returns at once.
     */
    fun getBalanceSendHistory(agentId: Long?, sessionId: String, request: BalanceSendRequest){

        val getBalanceSendHistory= RestClient.getApiService(false).getBalanceSendHistory(agentId,
            sessionId,
            request)

        getBalanceSendHistory.enqueue(object : Callback<BalanceSendHistoryResponse>{
            override fun onResponse(
                call: Call<BalanceSendHistoryResponse>,
                response: Response<BalanceSendHistoryResponse>
            ) {
                // A null body, as Retrofit gives for non-2xx replies, reports the HTTP status
                // message and code.
                if(response.body()==null){
                    balanceSendHistoryView?.displayFailBalanceSendHistory(response.message(),response.code())
                    return
                }
                if(response.body()!!.isResponseSuccess()){
                    // Success forwards the body's message and data, and both are asserted
                    // non-null.
                    balanceSendHistoryView!!.displaySuccessBalanceSendHistory(response.body()!!.message!!,
                        response.body()!!.data!!)
                }else{

                    // isResponseFail is tested before the session code. A failing body carrying
                    // the invalid-session code is therefore reported as a failure, not through
                    // mInvalidSession.
                    if(response.body()!!.isResponseFail()){
                        balanceSendHistoryView!!.displayFailBalanceSendHistory(response.body()!!.message!!,response.body()!!.code!!)
                        return
                    }else{
                        if (response.body()!!.code != null && response.body()!!.code == Constants.InvalidSessionErrorCode) {
                            balanceSendHistoryView!!.mInvalidSession(
                                response.body()!!.message!!,
                                response.body()!!.code!!
                            )
                        } else {
                            try{

                                // Only the first field error is passed on. Any exception, for
                                // example from a null message or code, reaches the view as a
                                // failure.
                                if(response.body()!!.errors.size>0){
                                    val error=response.body()!!.errors[0]
                                    balanceSendHistoryView?.displayFailBalanceSendHistory(error.errorMessage,error.fieldErrorCode)
                                }else{

                                    balanceSendHistoryView?.displayFailBalanceSendHistory(response.body()!!.message!!,
                                        response.body()!!.code!!)
                                }
                            }catch (e : Exception){
                                // The exception text goes out with the HTTP status code, not the
                                // body's code.
                                balanceSendHistoryView?.displayFailBalanceSendHistory(e.message ?: e.toString(),response.code())
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<BalanceSendHistoryResponse>, t: Throwable) {

                // Transport errors are reported with code 500 and the throwable's message or
                // description.
                balanceSendHistoryView?.displayFailBalanceSendHistory(t.message ?: t.toString(),500)

            }

        })


    }

    
}
