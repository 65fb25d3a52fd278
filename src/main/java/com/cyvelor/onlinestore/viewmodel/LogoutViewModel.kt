/*
 * Sends a logout request and passes the outcome to a LogoutView stored in mView; setView must come
 * first, because the callbacks use mView!!. The reply is split three ways: transport failure, a
 * 2xx body routed by responseCode, and a non-2xx error body parsed as BaseResponse. The handling
 * matches the login and home calls line for line, so a change to response handling has to be
 * repeated in each copy.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.LogOutRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.LogOutResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.LogoutView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LogoutViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Written only by setView and never cleared here; each callback reads it.
     */
    var mView: LogoutView? = null

    fun setView(logoutView: LogoutView) {
        mView = logoutView
    }

    fun logout(request: LogOutRequest) {
        RestClient.getApiService().logout(request).enqueue(object : Callback<LogOutResponse> {
            // Transport failure with no logging; the view gets only the generic network-failed
            // signal.
            override fun onFailure(call: Call<LogOutResponse>, t: Throwable) {
                mView!!.showNetworkFailed()
            }

            override fun onResponse(
                call: Call<LogOutResponse>,
                response: Response<LogOutResponse>
            ) {
                // isSuccessful covers HTTP 200..299 only; the logout outcome still depends on
                // responseCode.
                if (response.isSuccessful) {
                    // A 2xx reply must have a body, since !! throws when body() is null.
                    val response1 = response.body()!!
                    // The first constant matching responseCode wins; other codes fall to else and
                    // show responseMessage with the server's code.
                    when (response1.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.showLogoutSuccess(response1)
                        // Both this branch and the API_FAILED_CODE branch require a non-null
                        // responseMessage because of !!.
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(response1.responseMessage!!, response1.responseCode)
                        Constants.API_FAILED_CODE -> mView!!.showError(
                            response1.responseMessage!!,
                            response1.responseCode
                        )
                        // Shows only the first errorList entry. When errorList is null,
                        // responseMessage is shown.
                        Constants.API_MULTI_ERROR_CODE -> try {
                            if (response1.errorList != null) {
                                if (response1.errorList!!.size > 0) {
                                    mView!!.showError(response1.errorList!![0].errorMessage, Constants.API_MULTI_ERROR_CODE)
                                } else {
                                    mView!!.showError(response1.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } else {
                                mView!!.showError(response1.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        } catch (e: Exception) {
                            // Any exception while reading errorList falls back to responseMessage,
                            // shown as "null" if missing.
                            mView!!.showError(response1.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                        }
                        else -> mView!!.showError(
                            response1.responseMessage!!,
                            response1.responseCode
                        )
                    }
                } else {
                    // With no typed body for a non-2xx reply, the raw error body is parsed to
                    // recover the server's code and messages.
                    val parser = JsonParser()
                    try {
                        // string() reads the error body once; malformed JSON throws
                        // JsonSyntaxException, caught below as JsonParseException.
                        val element: JsonElement = parser.parse(response.errorBody()!!.string())
                        // A null mapping throws JsonParseException with the fixed text "Empty
                        // error body", shown with 500; unlike the home calls, the HTTP reason
                        // phrase is not used.
                        val response1 = Gson().fromJson(element, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        // Only the invalid-session code keeps the server's code; all other error
                        // bodies report 500.
                        if (response1.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(
                                response1.responseMessage!!,
                                response1.responseCode
                            )
                        } else {
                            // Example: an errorList with messages A and B shows only A; an empty
                            // or null list shows responseMessage.
                            if (response1.errorList != null) {
                                if (response1.errorList!!.size > 0) {
                                    mView!!.showError(response1.errorList!![0].errorMessage, 500)
                                } else {
                                    mView!!.showError(response1.responseMessage.toString(), 500)
                                }
                            } else {
                                mView!!.showError(response1.responseMessage.toString(), 500)
                            }
                        }
                    } catch (e: JsonParseException) {
                        // Shows either "Empty error body" or the parser's message, always with
                        // code 500.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

        })
    }
}
