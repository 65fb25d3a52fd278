/*
 * Fetches the nearby-merchant list for an agent session and turns the outcome into exactly one
 * call on a NearByMerchantView. setViewNearByMerchant stores the view, then loadNearByMerchantData
 * queues an asynchronous Retrofit request. Its callback sorts the result into success, invalid
 * session or failure. Several branches dereference the view with !!, so the view has to be set
 * before the request completes.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.NearByMerchantView
import es.welrera.network.RestClient
import es.welrera.network.responses.NearByMerchantResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class NearByMerchantViewModel (application: Application) : AndroidViewModel(application) {

    /**
     * The callback reads this property when the response arrives, not when the request is made, so
     * whichever view was set most recently receives the result.
     */
    var nearByMerchantView: NearByMerchantView?=null

    fun setViewNearByMerchant(nearByMerchantView: NearByMerchantView){
        this.nearByMerchantView=nearByMerchantView
    }

    /**
     * Returns at once and delivers the result later through onResponse or onFailure. Each call
     * queues its own independent request.
     */
    fun loadNearByMerchantData(agentId: Long?, sessionId: String)
    {
        RestClient.getApiService()
        .getNearByMerchantList(agentId, sessionId)
        .enqueue(object : Callback<NearByMerchantResponse> {
            override fun onResponse(
                call: Call<NearByMerchantResponse>,
                response: Response<NearByMerchantResponse>
            ) {

                // Only HTTP 2xx responses are inspected; any other status is reported as a failure with its HTTP code.
                if (response.isSuccessful) {
                    val nearByMerchantResponse= response.body()!!

                    // The invalid-session test comes before isResponseFail. A body carrying the
                    // session error code therefore goes to showInvalidSession whenever
                    // isResponseSuccess is false, even if isResponseFail would also accept it.
                    if(nearByMerchantResponse.isResponseSuccess()){
                        nearByMerchantView!!.showNearByMerchantsSuccess(nearByMerchantResponse)
                    }
                    else if (nearByMerchantResponse.code!=null && nearByMerchantResponse.code==Constants.InvalidSessionErrorCode) {
                        nearByMerchantView!!.showInvalidSession(
                            nearByMerchantResponse.message!!,
                            nearByMerchantResponse.code!!
                        )
                    }
                    else if(nearByMerchantResponse.isResponseFail()){
                        nearByMerchantView!!.showNearByMerchantsFailed(
                            nearByMerchantResponse.message!!,
                            nearByMerchantResponse.code!!
                        )
                    }
                    else{
                        // Reached when the body is neither a success, a session error nor a plain
                        // failure. Only the first entry of errors is shown, so a list of two
                        // errors reports just the first errorMessage and fieldErrorCode. An empty
                        // list falls back to the body message with code 500.
                        try {
                            if(response.body()!!.errors.size>0) {
                                val errorVO =
                                    response.body()!!.errors[0]
                                nearByMerchantView!!.showNearByMerchantsFailed(
                                    errorVO.errorMessage,
                                    errorVO.fieldErrorCode
                                )
                            }
                            else{
                                nearByMerchantView!!.showNearByMerchantsFailed(
                                    response.body()!!.message!!,
                                    500
                                )
                            }
                        }catch (e: java.lang.Exception){
                            // Any exception thrown while reading the body, including one from a !!
                            // dereference, is reported as a failure with code 500. The text is the
                            // exception message, or the exception's own text when it has no
                            // message.
                            nearByMerchantView?.showNearByMerchantsFailed(e.message ?: e.toString(), 500)
                        }
                    }
                }
                else {
                    nearByMerchantView?.showNearByMerchantsFailed(response.message(), response.code())
                }
            }
            override fun onFailure(call: Call<NearByMerchantResponse>, t: Throwable) {
                // Transport and conversion errors carry no HTTP status, so they are reported with
                // the fixed code 500 and the throwable's message or its text form.
                nearByMerchantView?.showNearByMerchantsFailed(t.message ?: t.toString(),500)
            }
        })
    }
}
