/*
 * Requests the official shop home data with a caller-built OfficialShopHomeRequest and reports the
 * result to an attached OfficialShopHomeView. setView fills mView, then getOfficialShopHome
 * enqueues the call. The callback picks showOfficialShopHome, showInvalidSession, showError or
 * showNetworkFailed, depending on the HTTP status, the body's responseCode and whether a response
 * arrived at all. The view has to be attached first, since each branch uses mView!!.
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
import com.cyvelor.onlinestore.network.request.OfficialShopHomeRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.OfficialShopHomeResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.OfficialShopHomeView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OfficialShopHomeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Receives every outcome; it is null until setView is called, and this class never resets it.
     */
    var mView: OfficialShopHomeView? = null

    fun setView(view: OfficialShopHomeView) {
        mView = view
    }

    fun getOfficialShopHome(request: OfficialShopHomeRequest) {
        // The request object goes to the API service as given. Because the call is enqueued, this
        // method returns before any view method runs.
        val call: Call<OfficialShopHomeResponse> = RestClient.getApiService().getOfficialShopHome(request)
        call.enqueue(object : Callback<OfficialShopHomeResponse?> {
            override fun onResponse(call: Call<OfficialShopHomeResponse?>, response: Response<OfficialShopHomeResponse?>) {
                if (response.isSuccessful) {
                    val uploadProfileResponse = response.body()
                    // 1 = success, 1001 = invalid session, 1000 = errors in errorList
                    when (uploadProfileResponse!!.responseCode) {
                        Constants.API_SUCCESS_CODE -> {
                            mView!!.showOfficialShopHome(uploadProfileResponse)
                        }
                        Constants.INVALID_SESSION_CODE -> {
                            mView!!.showInvalidSession(uploadProfileResponse.responseMessage!!, uploadProfileResponse.responseCode)
                        }
                        // Only the first entry of errorList reaches the view; an empty or null list
                        // falls back to responseMessage.
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                if (uploadProfileResponse.errorList != null) {
                                    if (uploadProfileResponse.errorList!!.size > 0) {
                                        mView!!.showError(uploadProfileResponse.errorList!![0].errorMessage, uploadProfileResponse.responseCode)
                                    } else {
                                        // With an empty errorList, responseMessage.toString() is
                                        // shown. It prints "null" if the message is missing
                                        // instead of throwing like the !! branches.
                                        mView!!.showError(uploadProfileResponse.responseMessage.toString(), uploadProfileResponse.responseCode)
                                    }
                                } else {
                                    mView!!.showError(uploadProfileResponse.responseMessage.toString(), uploadProfileResponse.responseCode)
                                }
                            } catch (e: Exception) {
                                // Any exception in the block above, including one thrown from the
                                // view's showError, ends here and reports responseMessage with the
                                // server's code.
                                mView!!.showError(uploadProfileResponse.responseMessage.toString(), uploadProfileResponse.responseCode)
                            }
                        }
                        // API_FAILED_CODE behaves exactly like the else branch below: the server's
                        // message with its own code.
                        Constants.API_FAILED_CODE -> {
                            mView!!.showError(uploadProfileResponse.responseMessage!!, uploadProfileResponse.responseCode)
                        }
                        else -> {
                            mView!!.showError(uploadProfileResponse.responseMessage!!, uploadProfileResponse.responseCode)
                        }
                    }
                } else {
                    // Unsuccessful HTTP responses are reported with code 500
                    val parser = JsonParser()
                    try {
                        // The error body is consumed as a string, which OkHttp allows once. It is
                        // parsed to a generic JSON tree and mapped onto BaseResponse to read only
                        // responseCode, responseMessage and errorList.
                        val jsonObject: JsonElement = parser.parse(response.errorBody()!!.string())
                        val gson = Gson()
                        // A null mapping is turned into a JsonParseException, so the catch below
                        // shows "Empty error body" with code 500 rather than the HTTP status text.
                        val baseResponse: BaseResponse = gson.fromJson(jsonObject, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            // Session failures keep the body's own code instead of 500, the same
                            // code the successful-status branch would pass.
                            mView!!.showInvalidSession(baseResponse.responseMessage!!, baseResponse.responseCode)
                        } else if (baseResponse.errorList != null) {
                            if (baseResponse.errorList!!.size > 0) {
                                mView!!.showError(baseResponse.errorList!![0].errorMessage, 500)
                            } else {
                                mView!!.showError(baseResponse.responseMessage.toString(), 500)
                            }
                        } else {
                            mView!!.showError(baseResponse.responseMessage.toString(), 500)
                        }
                    } catch (e: JsonParseException) {
                        // Handles malformed JSON as well as the null-mapping case above;
                        // exceptions of other types are not caught here.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            override fun onFailure(call: Call<OfficialShopHomeResponse?>, t: Throwable) {
                // Network-level failures are logged with the throwable's message, and the view is
                // told only that the network failed.
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }
        })
    }
}
