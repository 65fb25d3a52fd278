/*
 * Fetches the customer profile over the network and routes the outcome to an AccountView. setView
 * must be called before loadProfileInfo, because every callback dereferences mView with !! and
 * throws NullPointerException if it is still null. Retrofit's enqueue runs the call asynchronously
 * and then calls either onFailure, for transport errors, or onResponse. onResponse takes one of
 * two branches. For an HTTP success it switches on the body's responseCode. For an error status it
 * parses the error body as a BaseResponse.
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
import com.cyvelor.onlinestore.network.request.GetProfileRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.ProfileResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.AccountView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccountInformationViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The view that receives every result. It stays null until setView is called and must still be
     * set when the callback fires, not only when the request starts.
     */
    var mView: AccountView? = null

    fun setView(view: AccountView) {
        mView = view
    }

    fun loadProfileInfo(request: GetProfileRequest) {
        RestClient.getApiService()
            .getDetailCustomer(request).enqueue(object : Callback<ProfileResponse> {
                override fun onFailure(call: Call<ProfileResponse>, t: Throwable) {
                    Log.e("Throwable", t.message.toString())
                    // A transport failure (no connection, timeout, unreadable reply) carries no
                    // server message, so the view gets only the generic network-failure call.
                    mView!!.showNetworkFailed()
                }

                override fun onResponse(
                    call: Call<ProfileResponse>,
                    response: Response<ProfileResponse>
                ) {
                    if (response.isSuccessful) {
                        // A 2xx reply with an empty body throws IllegalStateException here, and
                        // nothing in this callback catches it.
                        val mResponse: ProfileResponse = checkNotNull(response.body())
                        // 1: success, 1001: invalid session, -1: failed, 1000: error list message
                        when (mResponse.responseCode) {
                            Constants.API_SUCCESS_CODE -> mView!!.showProfileData(mResponse)
                            // The invalid-session, failed and unlisted codes all require a
                            // non-null responseMessage; a null message throws in checkNotNull
                            // before the view is called.
                            Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(
                                checkNotNull(mResponse.responseMessage),
                                mResponse.responseCode
                            )
                            Constants.API_FAILED_CODE -> mView!!.showError(
                                checkNotNull(
                                    mResponse.responseMessage
                                ), mResponse.responseCode
                            )
                            // For code 1000, the first errorList entry is shown if there is one;
                            // otherwise responseMessage is shown.
                            Constants.API_MULTI_ERROR_CODE -> {
                                // Example: an errorList of [E1, E2] shows E1's errorMessage with
                                // code 1000. An empty or null list shows responseMessage instead,
                                // and toString turns a null message into the text "null". The
                                // catch also covers the view call, so an exception thrown inside
                                // showError leads to one more showError carrying responseMessage.
                                try {
                                    if (mResponse.errorList != null) {
                                        if (mResponse.errorList!!.size > 0) {
                                            mView!!.showError(
                                                mResponse.errorList!!.get(0).errorMessage,
                                                Constants.API_MULTI_ERROR_CODE
                                            )
                                        } else {
                                            mView!!.showError(
                                                mResponse.responseMessage.toString(),
                                                Constants.API_MULTI_ERROR_CODE
                                            )
                                        }
                                    } else {
                                        mView!!.showError(mResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } catch (e: java.lang.Exception) {
                                    mView!!.showError(mResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            }
                            else -> mView!!.showError(
                                checkNotNull(
                                    mResponse.responseMessage
                                ), mResponse.responseCode
                            )
                        }
                    } else {
                        // Non-2xx reply: the error body is parsed as JSON and mapped to
                        // BaseResponse, so the server's own code and message can still reach the
                        // view.
                        val parser = JsonParser()
                        try {
                            // checkNotNull throws IllegalStateException when there is no error
                            // body. That is not a JsonParseException, so the catch below does not
                            // handle it. string() consumes the body, so it can be read only once.
                            val mError: JsonElement = parser.parse(
                                checkNotNull(response.errorBody())
                                    .string()
                            )
                            // fromJson yields null when the parsed element is JSON null, as for an
                            // empty body. Throwing JsonParseException here sends that case to the
                            // same catch as malformed JSON.
                            val mErrorResponse: BaseResponse =
                                Gson().fromJson(mError, BaseResponse::class.java)
                                    ?: throw JsonParseException("Empty error body")
                            // Outside invalid session, every showError call replaces the server's
                            // code with 500. For example, an HTTP 400 whose errorList is [E1]
                            // shows E1's message with code 500.
                            when (mErrorResponse.responseCode) {
                                Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(
                                    checkNotNull(mErrorResponse.responseMessage),
                                    mErrorResponse.responseCode
                                )
                                else -> if (mErrorResponse.errorList != null) {
                                    val errorLists = mErrorResponse.errorList!!
                                    if (errorLists.size > 0) {
                                        // The !! throws NullPointerException when the first list
                                        // entry is JSON null.
                                        mView!!.showError(errorLists[0]!!.errorMessage, 500)
                                    } else {
                                        mView!!.showError(
                                            mErrorResponse.responseMessage.toString(),
                                            500
                                        )
                                    }
                                } else {
                                    mView!!.showError(mErrorResponse.responseMessage.toString(), 500)
                                }
                            }
                        } catch (e: JsonParseException) {
                            // The text shown is the parser's exception message, such as the "Empty
                            // error body" message raised above.
                            mView!!.showError(e.message.toString(), 500)
                        }
                    }
                }
            })
    }
}
