/*
 * Loads a list of notifications for an agent session and passes the outcome to a NotificationView.
 * After setNotiViewList stores the view, getNotificationList queues an asynchronous Retrofit call.
 * The callback first rejects a missing body, then tests the success, failure and invalid-session
 * flags in that order. If none of them match, it falls back to the body's error list.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.NotificationView
import es.welrera.network.RestClient
import es.welrera.network.requests.NotificationRequest
import es.welrera.network.responses.NotificationResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class NotificationViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Must be set before the callback fires, because most result branches dereference it with !!.
     */
    var notiView: NotificationView?=null
    fun setNotiViewList(notiView: NotificationView){
        this.notiView=notiView
    }
    fun getNotificationList(agentId: Long?, sessionId: String,request: NotificationRequest){
        RestClient.getApiService().getNotificationData(agentId,sessionId,request).enqueue(object : Callback<NotificationResponse>{
            override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
                // Transport and conversion errors carry no HTTP status and are reported with the
                // fixed code 500.
                notiView?.displayFailNotiMsg(t.message ?: t.toString(), 500)
            }
            override fun onResponse(
                call: Call<NotificationResponse>,
                response: Response<NotificationResponse>
            ) {
                // Retrofit returns a null body() for non-2xx statuses, so HTTP errors end here.
                // The early return keeps the later !! reads from running on a null body.
                if (response.body() == null) {
                    notiView?.displayFailNotiMsg(response.message(), response.code())
                    return
                }
                if(response.body()!!.isResponseSuccess()) {
                    notiView!!.displaySuccessNotiMsg(response.body()!!.message!!,response.body()!!.data!!)
                }
                else if(response.body()!!.isResponseFail()){
                    notiView!!.displayFailNotiMsg(response.body()!!.message!!,response.body()!!.code!!)
                }
                else if(response.body()!!.code!=null && response.body()!!.code==Constants.InvalidSessionErrorCode){
                    notiView!!.mInvalidSession(response.body()!!.message!!,response.body()!!.code!!)
                }
                else {
                    try {
                        // Only the first errors entry is reported. With an empty list, the body
                        // message goes out with code 500.
                        if(response.body()!!.errors.size>0){
                            val errorVO = response.body()!!.errors[0]
                            notiView!!.displayFailNotiMsg(errorVO.errorMessage,errorVO.fieldErrorCode)

                        }
                        else{
                            notiView!!.displayFailNotiMsg(response.body()!!.message!!,500)
                        }
                    }catch (e: java.lang.Exception){
                        // Any exception from the reads above becomes a failure with code 500,
                        // using the exception message or, failing that, the HTTP status text.
                        notiView?.displayFailNotiMsg(e.message ?: response.message(), 500)
                    }
                }
            }
        })
    }
}
