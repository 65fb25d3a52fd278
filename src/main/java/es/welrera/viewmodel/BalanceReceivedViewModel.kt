/*
 * Fetches an agent's balance-received history and passes the result to a
 * BalanceReceivedHistoryView. The view sits in a nullable field that the setter fills. Failure
 * reports use safe calls and are skipped while that field is null. The success, fail and
 * invalid-session paths use !! and throw instead. Outcomes are sorted in order: missing body,
 * success, outright failure, invalid session, and then the first field error or the body's
 * message.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.BalanceReceivedHistoryView
import es.welrera.network.RestClient
import es.welrera.network.requests.BalanceReceivedRequest
import es.welrera.network.responses.BalanceReceivedHistoryResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class BalanceReceivedViewModel(application: Application) : AndroidViewModel(application) {


    /**
     * Null until setViewBalanceReceivedHistoryView runs; the response callback reads it.
     */
    var balanceReceivedHistoryView : BalanceReceivedHistoryView?=null

    fun setViewBalanceReceivedHistoryView(balanceReceivedHistoryView: BalanceReceivedHistoryView){
        this.balanceReceivedHistoryView=balanceReceivedHistoryView
    }

    /**
     * A null agentId is passed to the API service as is. The call is enqueued and returns at once.
     */
    fun getBalanceReceivedHistory(agentId: Long?,sessionId:String,request: BalanceReceivedRequest){

        val getBalanceReceivedHistoryRequest= RestClient.getApiService(false).getBalanceReceivedHistory(
            agentId,sessionId,request)

        getBalanceReceivedHistoryRequest.enqueue(object : Callback<BalanceReceivedHistoryResponse>{
            override fun onResponse(
                call: Call<BalanceReceivedHistoryResponse>,
                response: Response<BalanceReceivedHistoryResponse>
            ) {
                // Retrofit gives a null body for non-2xx replies, so the HTTP status message and
                // code are reported instead.
                if(response.body()==null){
                    balanceReceivedHistoryView?.displayFailBalanceReceivedHistory(response.message(),response.code())
                    return
                }
                if(response.body()!!.isResponseSuccess()){
                    // Success passes the body's message and data, and both are asserted non-null.
                    balanceReceivedHistoryView!!.displaySuccessBalanceReceivedHistory(response.body()!!.message!!,
                    response.body()!!.data!!)
                }else{

                    // Failure is checked before the session code here. A failing body with the
                    // invalid-session code is therefore reported through
                    // displayFailBalanceReceivedHistory, not mInvalidSession.
                    if(response.body()!!.isResponseFail()){
                        balanceReceivedHistoryView!!.displayFailBalanceReceivedHistory(response.body()!!.message!!,response.body()!!.code!!)
                        return
                    }else{
                        if (response.body()!!.code != null && response.body()!!.code == Constants.InvalidSessionErrorCode) {
                            balanceReceivedHistoryView!!.mInvalidSession(
                                response.body()!!.message!!,
                                response.body()!!.code!!
                            )
                        } else {
                            try{

                                // Only the first field error is shown. Exceptions such as a null
                                // message or code reach the view as a failure.
                                if(response.body()!!.errors.size>0){
                                    val error=response.body()!!.errors[0]
                                    balanceReceivedHistoryView?.displayFailBalanceReceivedHistory(error.errorMessage,error.fieldErrorCode)
                                }else{

                                    balanceReceivedHistoryView?.displayFailBalanceReceivedHistory(response.body()!!.message!!,
                                        response.body()!!.code!!)
                                }
                            }catch (e : Exception){
                                // This fallback always pairs the exception text with the HTTP
                                // status code, not the body's code.
                                balanceReceivedHistoryView?.displayFailBalanceReceivedHistory(e.message ?: e.toString(),response.code())
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<BalanceReceivedHistoryResponse>, t: Throwable) {

                // Transport errors get code 500 and the throwable's message, or its description
                // when it has none.
                balanceReceivedHistoryView?.displayFailBalanceReceivedHistory(t.message ?: t.toString(),500)

            }

        })

    }

}
