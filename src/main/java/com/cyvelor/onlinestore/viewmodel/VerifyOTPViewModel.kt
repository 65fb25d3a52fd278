/*
 * Drives the OTP sign-in flow: requestOTP asks the server to send a code, and otpLogin submits the
 * code. Each runs an asynchronous Retrofit call whose outcome is pushed to a VerifyOTPView. The
 * only shared state is mView, which every callback dereferences with !!, so setView must be called
 * before any response or failure arrives. Both methods sort outcomes alike: a transport failure
 * goes to showNetworkFailed, and a successful HTTP reply is dispatched on its responseCode. An
 * unsuccessful reply has its error body parsed as a BaseResponse to choose between an
 * invalid-session message and an error message.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.OTPLoginRequest
import com.cyvelor.onlinestore.network.request.SendOTPRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.LoginResponse
import com.cyvelor.onlinestore.network.response.SendOTPResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.VerifyOTPView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerifyOTPViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Holds nothing until setView runs. Nothing here clears it, so the view model keeps the last
     * view it was given.
     */
    var mView: VerifyOTPView? = null


    fun setView(view: VerifyOTPView) {
        mView = view
    }

    /**
     * Returns immediately; the result arrives later in one of the two callbacks below.
     */
    fun requestOTP(request: SendOTPRequest) {
        val call = RestClient.getApiService().requestOTP(request)

        call.enqueue(object : Callback<SendOTPResponse> {
            override fun onResponse(call: Call<SendOTPResponse>, response: Response<SendOTPResponse>) {
                if (response.isSuccessful) {
                    // A successful HTTP status is taken to carry a body; a null body throws here.
                    val res = response.body()!!
                    // The server's own responseCode, not the HTTP status, decides which view
                    // method is called.
                    when (res.responseCode) {
                        Constants.API_FAILED_CODE -> {
                            // A null responseMessage throws at the !! here and in the else branch,
                            // while the multi-error branch prints it as "null".
                            mView!!.showError(res.responseMessage!!, res.responseCode)
                        }
                        Constants.API_SUCCESS_CODE -> {
                            mView!!.showRequestOTPSuccess(res)
                        }
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                if (res.errorList != null) {
                                    if (res.errorList!!.isNotEmpty()) {
                                        // Shows only the first entry: errors [a, b] show a's
                                        // errorMessage. If that message is null, responseMessage
                                        // is used instead.
                                        mView!!.showError(res.errorList!!.get(0).errorMessage ?: res.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    } else {
                                        mView!!.showError(res.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } else {
                                    mView!!.showError(res.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                // Any exception while reading errorList falls back to
                                // responseMessage.
                                mView!!.showError(res.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        else -> {
                            mView!!.showError(res.responseMessage!!, res.responseCode)
                        }
                    }
                } else {
                    // Non-2xx replies carry their details in the error body, which is read as text
                    // and parsed as a BaseResponse whatever the call's own response type.
                    val parser = JsonParser()
                    try {
                        val element = parser.parse(response.errorBody()!!.string())
                        val res = Gson().fromJson(element, BaseResponse::class.java)
                        // An empty error body parses to JSON null, which Gson maps to a null
                        // object; the HTTP reason phrase is then shown with code 500.
                        if (res == null) {
                            mView!!.showError(response.message(), 500)
                            return
                        }

                        when (res.responseCode) {
                            // Invalid-session replies are routed to showInvalidSession instead of
                            // showError, keeping the server's code.
                            Constants.INVALID_SESSION_CODE -> {
                                mView!!.showInvalidSession(res.responseMessage!!, res.responseCode)
                            }
                            else -> {
                                if (res.errorList != null) {
                                    if (res.errorList!!.isNotEmpty()) {
                                        // Every other server code is reported with the fixed code
                                        // 500, whatever responseCode said.
                                        mView!!.showError(res.errorList!!.get(0).errorMessage, 500)
                                    } else {
                                        mView!!.showError(res.responseMessage.toString(), 500)

                                    }
                                } else {
                                    mView!!.showError(res.responseMessage.toString(), 500)
                                }
                            }
                        }

                    } catch (e: JsonParseException) {
                        // Gson reports malformed JSON through JsonParseException subclasses, so a
                        // non-JSON error body ends here with the parser's message as the text.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            override fun onFailure(call: Call<SendOTPResponse>, t: Throwable) {
                // Called when no HTTP response was obtained; the Throwable is not passed on.
                mView!!.showNetworkFailed()
            }
        })
    }

    /**
     * Logs in with the OTP the user typed. Outcomes are reported the same way as requestOTP.
     */
    fun otpLogin(request: OTPLoginRequest) {
        // Unlike requestOTP, API_FAILED_CODE has no branch of its own. It falls to else, which
        // reports responseMessage.toString() with the server's code, so a null message shows as
        // "null".
        RestClient.getApiService().otpLogin(request).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                if (response.isSuccessful) {
                    val res = response.body()!!
                    when (res.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.showOTPLoginSuccess(res)
                        Constants.API_MULTI_ERROR_CODE -> {
                            if (!res.errorList.isNullOrEmpty()) {
                                mView!!.showError(res.errorList[0].errorMessage ?: res.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            } else {
                                mView!!.showError(res.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        else -> mView!!.showError(res.responseMessage.toString(), res.responseCode)
                    }
                } else {
                    try {
                        val element = JsonParser().parse(response.errorBody()!!.string())
                        // A null parse result becomes a JsonParseException carrying the HTTP
                        // reason phrase. The catch below then shows it with code 500, the same
                        // outcome as requestOTP's explicit null check.
                        val res = Gson().fromJson(element, BaseResponse::class.java) ?: throw JsonParseException(response.message())
                        if (res.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(res.responseMessage.toString(), res.responseCode)
                        } else if (!res.errorList.isNullOrEmpty()) {
                            mView!!.showError(res.errorList[0].errorMessage, 500)
                        } else {
                            mView!!.showError(res.responseMessage.toString(), 500)
                        }
                    } catch (e: JsonParseException) {
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                mView!!.showNetworkFailed()
            }
        })
    }
}
