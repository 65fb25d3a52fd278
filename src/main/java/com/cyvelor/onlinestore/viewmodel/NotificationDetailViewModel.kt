/*
 * Loads the detail of one notification and routes every outcome to the attached
 * NotificationDetailView. loadNotificationDetail queues the request and splits on the HTTP status.
 * A 2xx body is routed by its responseCode. A non-2xx error body is parsed as a BaseResponse and
 * shown with code 500 unless it signals an invalid session. A transport failure is logged and
 * reported as a network failure. setView must run before the reply arrives, since each callback
 * reads mView with !!.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.NotiDetailRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.NotiDetailResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.NotificationDetailView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationDetailViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Read only when a callback runs, so a view set after the call was queued still receives the
     * result.
     */
    var mView : NotificationDetailView? = null
    fun setView(view: NotificationDetailView) {
        mView = view
    }
    /**
     * The request object goes to the API as given; none of its fields are read or checked here.
     */
    fun loadNotificationDetail(request : NotiDetailRequest) {

        val call: Call<NotiDetailResponse> = RestClient.getApiService().getNotiDeatil(request)
        call.enqueue(object : Callback<NotiDetailResponse> {
            override fun onResponse(call: Call<NotiDetailResponse>, response: Response<NotiDetailResponse>) {
                // A 2xx status alone does not mean success; the body's responseCode decides the
                // outcome below.
                if (response.isSuccessful) {
                    //Succesfully get the response form server
                    val loginResponse = response.body()!!
                    val code = loginResponse.responseCode
                    //check for the response code
                    when (code) {
                        Constants.API_SUCCESS_CODE -> {

                            // The whole NotiDetailResponse is handed to the view on success;
                            // despite its name, getNotificationDetail receives the data rather
                            // than returning it.
                            mView!!.getNotificationDetail(loginResponse)
                        }
                        Constants.INVALID_SESSION_CODE -> {

                            // The server's session code is passed on unchanged, and
                            // responseMessage must be non-null because of !!.
                            mView!!.showInvalidSession(loginResponse!!.responseMessage!!, loginResponse.responseCode)
                        }
                        // For code 1000 a null errorList, or an exception here, shows
                        // responseMessage.
                        Constants.API_MULTI_ERROR_CODE ->
                            try {
                                if (loginResponse.errorList != null) {
                                    if (loginResponse.errorList.size > 0) {
                                        mView!!.showError(loginResponse.errorList[0].errorMessage, Constants.API_MULTI_ERROR_CODE)

                                    } else {
                                        // An empty list also falls back to responseMessage;
                                        // toString turns a missing message into the text "null"
                                        // rather than throwing.
                                        mView!!.showError(loginResponse!!.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } else {
                                    mView!!.showError(loginResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                mView!!.showError(loginResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        else -> {
                            // For any other code, the body's own code and message reach the view;
                            // here !! requires responseMessage to be present.
                            mView!!.showError(loginResponse!!.responseMessage!!, loginResponse.responseCode)
                        }
                    }

                } else {
                    // The error body is parsed as a BaseResponse because only its shared fields
                    // are read.
                    val parser = JsonParser()
                    try {
                        val responseOBJ = parser.parse(response!!.errorBody()!!.string())
                        // A JSON-null tree gives a null here, which becomes a JsonParseException
                        // with the message "Empty response body" and is shown by the catch.
                        val loginResponse = Gson().fromJson(responseOBJ, BaseResponse::class.java)
                                ?: throw JsonParseException("Empty response body")
                        // Session expiry is tested first so it is reported apart from ordinary
                        // errors, keeping the server's code.
                        if (loginResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(loginResponse.responseMessage!!, loginResponse.responseCode)
                        } else {
                            if (loginResponse.errorList != null) {
                                if (loginResponse.errorList.size > 0) {
                                    // Every non-session error from the error body is shown with
                                    // the fixed code 500, whatever the actual HTTP status.
                                    mView!!.showError(loginResponse.errorList[0].errorMessage, 500)

                                } else {
                                    mView!!.showError(loginResponse!!.responseMessage.toString(), 500)
                                }
                            } else {
                                mView!!.showError(loginResponse!!.responseMessage.toString(), 500)
                            }
                        }

                    } catch (e: JsonParseException) {
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            override fun onFailure(call: Call<NotiDetailResponse>, t: Throwable) {
                // The failure cause is only logged; the view gets showNetworkFailed with no
                // details.
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }
        })
    }

}
