/*
 * Requests the customer profile and reports the result to an AccountView, using the same routing
 * as AccountInformationViewModel. Transport failures go to showNetworkFailed, 2xx replies are
 * switched on responseCode, and non-2xx replies are parsed from the error body as a BaseResponse.
 * Here each view call goes through checkNotNull, so a missing view raises IllegalStateException
 * rather than NullPointerException. The only exception is the catch in the multi-error branch,
 * which uses a safe call and silently skips a null view. setView must run before loadProfileInfo.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.GetProfileRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.ProfileResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.AccountView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccountViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Target of every callback. Retrofit delivers the callbacks on the Android main thread after
     * the request completes, so the view must still be set at that point.
     */
    var mView: AccountView? = null

    fun setView(view: AccountView) {
        this.mView = view
    }

    fun loadProfileInfo(request: GetProfileRequest) {
        RestClient.getApiService()
            .getDetailCustomer(request).enqueue(object : Callback<ProfileResponse> {
                override fun onFailure(call: Call<ProfileResponse>, t: Throwable) {
                    // t.message may be null, in which case the text "null" is logged before the
                    // generic network-failure call.
                    Log.e("Throwable", t.message.toString())
                    checkNotNull(mView).showNetworkFailed()
                }

                override fun onResponse(
                    call: Call<ProfileResponse>,
                    response: Response<ProfileResponse>
                ) {
                    if (response.isSuccessful) {
                        // A successful HTTP status with no body throws here, and the when below is
                        // never reached.
                        val mResponse: ProfileResponse = checkNotNull(response.body())
                        // 1: success, 1001: invalid session, -1: failed, 1000: error list message
                        when (mResponse.responseCode) {
                            Constants.API_SUCCESS_CODE -> checkNotNull(mView).showProfileData(
                                mResponse
                            )
                            // For invalid session, failed and any unlisted code, responseMessage
                            // must be non-null, or checkNotNull throws before the view is called.
                            Constants.INVALID_SESSION_CODE -> checkNotNull(mView).showInvalidSession(
                                checkNotNull(mResponse.responseMessage), mResponse.responseCode
                            )
                            Constants.API_FAILED_CODE -> checkNotNull(mView).showError(
                                checkNotNull(
                                    mResponse.responseMessage
                                ),
                                mResponse.responseCode
                            )
                            // For code 1000, the first errorList entry is shown, or
                            // responseMessage if the list is empty or null.
                            Constants.API_MULTI_ERROR_CODE -> {
                                try {
                                    // Copying errorList into a local lets the compiler smart-cast
                                    // it after the null check, so the reads below need no !!.
                                    val errorLists = mResponse.errorList
                                    if (errorLists != null) {
                                        if (errorLists.size > 0) {
                                            checkNotNull(mView).showError(
                                                errorLists[0].errorMessage,
                                                Constants.API_MULTI_ERROR_CODE
                                            )
                                        } else {
                                            checkNotNull(mView).showError(
                                                mResponse.responseMessage.toString(),
                                                Constants.API_MULTI_ERROR_CODE
                                            )
                                        }
                                    } else {
                                        checkNotNull(mView).showError(
                                            mResponse.responseMessage.toString(),
                                            Constants.API_MULTI_ERROR_CODE
                                        )
                                    }
                                } catch (e: Exception) {
                                    // The fallback reuses responseMessage with code 1000. It uses
                                    // mView?., so a null view here is skipped instead of thrown.
                                    Log.e("Exception", e.message.toString())
                                    mView?.showError(mResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            }
                            else -> checkNotNull(mView).showError(
                                checkNotNull(mResponse.responseMessage),
                                mResponse.responseCode
                            )
                        }
                    } else {
                        val parser = JsonParser()
                        try {
                            // errorBody()!! throws NullPointerException when there is no body,
                            // which the JsonParseException catch does not handle. Malformed JSON
                            // makes parse throw JsonSyntaxException, a JsonParseException subclass
                            // that does reach the catch.
                            val mError = parser.parse(response.errorBody()!!.string())
                            val mErrorResponse = Gson().fromJson(mError, BaseResponse::class.java)
                                ?: throw JsonParseException("Empty error body")

                            // A body whose code matches INVALID_SESSION_CODE keeps that code.
                            // Every other case is reported as 500, whatever the HTTP status was.
                            when (mErrorResponse.responseCode) {
                                Constants.INVALID_SESSION_CODE -> checkNotNull(mView).showInvalidSession(
                                    checkNotNull(mErrorResponse.responseMessage),
                                    mErrorResponse.responseCode
                                )
                                else -> {
                                    if (mErrorResponse.errorList != null) {
                                        val errorLists = mErrorResponse.errorList

                                        // Example: an errorList of [E1, E2] shows E1's
                                        // errorMessage. An empty list falls back to
                                        // responseMessage, where toString turns null into "null".
                                        // A null first entry throws on the !!.
                                        if (errorLists!!.size > 0) {
                                            checkNotNull(mView).showError(
                                                errorLists[0]!!.errorMessage,
                                                500
                                            )
                                        } else {
                                            checkNotNull(mView).showError(
                                                mErrorResponse.responseMessage.toString(),
                                                500
                                            )
                                        }
                                    } else {
                                        checkNotNull(mView).showError(
                                            mErrorResponse.responseMessage.toString(),
                                            500
                                        )
                                    }
                                }
                            }
                        } catch (e: JsonParseException) {
                            // Empty or malformed error bodies end here, and the view receives the
                            // exception's message text with code 500.
                            checkNotNull(mView).showError(e.message.toString(), 500)
                        }
                    }
                }
            })
    }


}
