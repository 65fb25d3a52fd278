/*
 * Sends a login request and reports the result to a LoginView held in mView, which setView must
 * set before trySignIn because every callback dereferences it with !!. A 2xx reply is routed by
 * the body's responseCode to success, invalid session or an error message. A non-2xx reply has its
 * error body parsed into BaseResponse and is reported with code 500 unless it carries the
 * invalid-session code.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.LoginRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.LoginResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.LoginView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginViewModel(application: Application) : AndroidViewModel(application) {
    var mView: LoginView? = null

    fun setView(loginView: LoginView) {
        mView = loginView
    }

    fun trySignIn(request: LoginRequest) {
        RestClient.getApiService().login(request).enqueue(object: Callback<LoginResponse> {
            // Transport failure; unlike the home screen calls, the throwable is not logged, and
            // only the generic failure callback runs.
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                mView!!.showNetworkFailed()
            }

            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                // A 2xx status only says the HTTP exchange worked; the login outcome comes from
                // responseCode.
                if (response.isSuccessful) {
                    // A 2xx reply must have a body, since !! throws when body() is null.
                    val response1 = response.body()!!
                    // The first matching constant wins; unlisted codes reach else, and both else
                    // and API_FAILED_CODE throw if responseMessage is null.
                    when (response1.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.showLoginSuccess(response1)
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(response1.responseMessage!!, response1.responseCode)
                        Constants.API_FAILED_CODE -> mView!!.showError(response1.responseMessage!!, response1.responseCode)
                        // Only the first errorList entry is shown. A null errorList shows
                        // responseMessage.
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
                            // which toString() renders as "null" if it is missing.
                            mView!!.showError(response1.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                        }
                        else -> mView!!.showError(response1.responseMessage!!, response1.responseCode)
                    }
                } else {
                    val parser = JsonParser()
                    try {
                        // string() reads the error body once; text that isn't valid JSON throws
                        // JsonSyntaxException, caught below as JsonParseException.
                        val element: JsonElement = parser.parse(response.errorBody()!!.string())
                        val response1 = Gson().fromJson(element, BaseResponse::class.java)
                        // A null mapping is handled inline: the HTTP reason phrase is shown with
                        // 500 and the callback returns, instead of throwing as the logout and home
                        // callbacks do.
                        if (response1 == null) {
                            mView!!.showError(response.message(), 500)
                            return
                        }
                        if (response1.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(
                                response1.responseMessage!!,
                                response1.responseCode
                            )
                        } else {
                            // Example: an errorList with messages A and B shows A with 500; an
                            // empty or missing list shows responseMessage instead.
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
                        // Reached only when the error body fails to parse or map; shows the Gson
                        // message with 500.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

        })
    }
}
