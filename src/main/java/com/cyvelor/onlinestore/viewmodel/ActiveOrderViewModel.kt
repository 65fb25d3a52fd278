/*
 * Fetches the user's active orders through the shared REST client and turns each outcome into
 * exactly one call on the attached ActiveOrderView. The caller hands over a view with setView and
 * then calls loadActiveOrders. The request is enqueued, and Retrofit later invokes onFailure for
 * transport problems or onResponse for any HTTP reply. A 2xx reply is dispatched on the body's
 * responseCode, while a non-2xx reply is decoded from its error body as a BaseResponse. The view
 * reference is the only state, and every callback reads it with !!, so setView must come before
 * the first load.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.ActiveOrderRequest
import com.cyvelor.onlinestore.network.response.ActiveOrderResponse
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.ActiveOrderView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActiveOrderViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Stays null until setView is called and is never cleared in this class, so a reply always
     * goes to the most recently set view.
     */
    var mView: ActiveOrderView? = null

    fun setView(
        view: ActiveOrderView
    ) {
        this.mView = view
    }

    fun loadActiveOrders(request: ActiveOrderRequest) {
        // enqueue returns at once; only one of the two callbacks below will run for this request,
        // at some later time.
        RestClient.getApiService().getActiveOrders(request).enqueue(object : Callback<ActiveOrderResponse> {
            override fun onFailure(call: Call<ActiveOrderResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                // Transport errors bypass all response-code handling and only trigger the generic
                // network message.
                mView!!.showNetworkFailed()
            }

            override fun onResponse(call: Call<ActiveOrderResponse>, response: Response<ActiveOrderResponse>) {
                if (response.isSuccessful) {
                    // A successful HTTP status is taken to mean a body is present; !! throws if it
                    // is empty.
                    val activeOrderResponse = response.body()!!
                    // 1: success, 1000: validation errors in errorList, 1001: session expired
                    when (activeOrderResponse.responseCode) {
                        Constants.API_FAILED_CODE -> mView!!.showError(activeOrderResponse.responseMessage!!, activeOrderResponse.responseCode)
                        Constants.INVALID_SESSION_CODE -> {
                            mView!!.showInvalidSession(activeOrderResponse.responseMessage!!, activeOrderResponse.responseCode)
                        }
                        // Only this branch hands the whole response to the view; every other code
                        // ends in an error or session message.
                        Constants.API_SUCCESS_CODE -> mView!!.activeOrder(activeOrderResponse)
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                // Only the first entry of a non-empty errorList reaches the view.
                                if ( activeOrderResponse.errorList != null ) {
                                    if ( activeOrderResponse.errorList.size > 0 ){
                                        mView!!.showError((activeOrderResponse.errorList.get(0)).errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    } else {
                                        // toString() on a null responseMessage yields the text
                                        // "null" instead of throwing, unlike the !! used in the
                                        // other branches.
                                        mView!!.showError(activeOrderResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)

                                    }
                                } else {
                                    mView!!.showError(activeOrderResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                // Any exception raised while reading errorList falls back to the
                                // plain responseMessage, so the view still gets a message.
                                mView!!.showError(activeOrderResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        else -> mView!!.showError(activeOrderResponse.responseMessage!!, activeOrderResponse.responseCode)
                    }
                } else {
                    // Non-2xx responses carry a BaseResponse in the error body
                    val parser = JsonParser()
                    try {
                        // string() reads and consumes the error body, so it can only be read once.
                        val errorBody = response.errorBody()!!
                        val json = parser.parse(errorBody.string())
                        val gson = Gson()
                        val baseResponse = gson.fromJson(json, BaseResponse::class.java)
                        // Gson gives null when the body is JSON null, which is why this check
                        // comes before any field access.
                        if (baseResponse == null) {
                            // Falls back to the HTTP status text from the reply, reported with
                            // code 500.
                            mView!!.showError(response.message(), 500)
                        } else if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(baseResponse.responseMessage!!, baseResponse.responseCode)
                        } else if (baseResponse.errorList != null) {
                            if ( baseResponse.errorList.size > 0 ){
                                // Every non-2xx error except an invalid session is reported as
                                // 500, whatever the real status; for example, a 404 whose
                                // errorList holds one entry with errorMessage "X" shows "X" with
                                // 500.
                                mView!!.showError((baseResponse.errorList.get(0)).errorMessage, 500)
                            } else {
                                mView!!.showError(baseResponse.responseMessage.toString(), 500)
                            }
                        } else {
                            mView!!.showError(baseResponse.responseMessage.toString(), 500)
                        }
                    } catch (e: JsonParseException) {
                        // Only JsonParseException is caught here, so malformed JSON shows the
                        // parser's own message.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }
        })
    }
}
