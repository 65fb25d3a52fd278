/*
 * Fetches order history for an OrderHistoryRequest in the background and reports the outcome to
 * the attached PastOrderView. setView has to run before a reply arrives, because every callback
 * path dereferences mView with !!. An HTTP 2xx reply is dispatched on its responseCode to
 * showPastOrder, showError or showInvalidSession. A non-2xx reply has its error body parsed into a
 * BaseResponse and is reported as an invalid session or as an error with code 500. A transport
 * failure goes to showNetworkFailed.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.OrderHistoryRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.OrderHistoryResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.PastOrderView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PastOrderViewModel: AndroidViewModel {

    var mView: PastOrderView? = null

    fun setView(view: PastOrderView){
        this.mView = view
    }

    constructor(application: Application) : super(application)

    /**
     * Returns at once: enqueue runs the call off the caller's thread, and exactly one of the two
     * callbacks below delivers the result later.
     */
    fun loadPastOrder(request: OrderHistoryRequest){

        RestClient.getApiService().getOrderHistory(request).enqueue(object : Callback<OrderHistoryResponse>{
            // Reached only when no HTTP response arrived, for example on a connection error. The
            // message is logged under the tag "Throwable" before the view is told.
            override fun onFailure(call: Call<OrderHistoryResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()

            }

            override fun onResponse(call: Call<OrderHistoryResponse>, response: Response<OrderHistoryResponse>) {
                // isSuccessful means an HTTP status from 200 to 299. The application-level outcome
                // is then carried separately in the body's responseCode.
                if (response.isSuccessful){
                    val baseResponse = response.body()!!

                    // The first matching Constants branch wins, and any code not listed falls to
                    // else.
                    when(baseResponse.responseCode){

                        Constants.API_SUCCESS_CODE->{
                            mView!!.showPastOrder(baseResponse)

                        }//success

                        Constants.API_FAILED_CODE->{
                            mView!!.showError(baseResponse.responseMessage!!, baseResponse.responseCode)
                        }//failed

                        Constants.INVALID_SESSION_CODE->{
                            mView!!.showInvalidSession(baseResponse.responseMessage!!, baseResponse.responseCode)
                        }//invalid session

                        // When errorList is null or throws, responseMessage is shown for code 1000.
                        Constants.API_MULTI_ERROR_CODE->{
                            // Only the first entry of errorList is shown, so a list of three
                            // errors displays errorList[0] alone. A null or empty list falls back
                            // to responseMessage.toString(), which gives the text "null" if
                            // responseMessage is null.
                            try {
                                if (baseResponse.errorList != null) {
                                    if (baseResponse.errorList!!.size > 0) {
                                        mView!!.showError(baseResponse.errorList!![0].errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    } else {
                                        mView!!.showError(baseResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } else {
                                    mView!!.showError(baseResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                mView!!.showError(baseResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }

                        }

                        else->{
                            // Unknown codes are passed through with the server's own responseCode.
                            mView!!.showError(baseResponse.responseMessage!!, baseResponse.responseCode)
                        }

                    }//when

                }else{
                    // For non-2xx statuses Retrofit leaves body() null and puts the raw payload in
                    // errorBody(), so the JSON is parsed by hand: first into a tree, then mapped
                    // to BaseResponse.
                    val jsonParser = JsonParser()
                    try {
                        val DECRYPTED_AUTH_TOKEN = jsonParser.parse(response.errorBody()!!.string()) as JsonElement
                        // Gson returns null when the tree is JSON null. The elvis turns that into
                        // a JsonParseException so that the catch below handles it with the message
                        // "Empty error body".
                        val baseResponse: BaseResponse = Gson().fromJson(DECRYPTED_AUTH_TOKEN, BaseResponse::class.java)
                                ?: throw JsonParseException("Empty error body")

                        // Only an invalid session is told apart here. Every other error body is
                        // reported with code 500, whatever responseCode it carried.
                        if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(
                                    baseResponse.responseMessage!!,
                                    baseResponse.responseCode
                            )

                        } else {
                            if (baseResponse.errorList != null) {
                                if (baseResponse.errorList!!.size > 0) {
                                    mView!!.showError(baseResponse.errorList!![0].errorMessage, 500)
                                } else {
                                    mView!!.showError(baseResponse.responseMessage.toString(), 500)
                                }
                            }else{
                                mView!!.showError(baseResponse.responseMessage.toString(), 500)
                            }

                        }//else


                    }catch (e: JsonParseException){
                        // Catches malformed JSON as well, since Gson's syntax errors are
                        // subclasses of JsonParseException. The exception text itself is shown to
                        // the user.
                        mView!!.showError(e.message.toString(), 500)

                    }
                }

            }

        })

    }//load past order


}//class
