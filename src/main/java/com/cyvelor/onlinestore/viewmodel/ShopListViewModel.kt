/*
 * Fetches the shop list for a ShopListRequest and reports the result to a ShopListView. The view
 * must be attached through setView before the request's callbacks run. The request is sent
 * asynchronously through RestClient's API service, and one Retrofit callback sorts every outcome
 * into one of four calls on the view: the shop list, an error message with a code, an
 * invalid-session notice, or a network failure. A 2xx reply is dispatched on the responseCode
 * inside its body. Any other reply has its error body parsed by hand as a BaseResponse.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.ShopListRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.ShopListResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.ShopListView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Survives configuration changes as an AndroidViewModel, but holds a direct reference to its view
 * instead of exposing observable state.
 */
class ShopListViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The only output channel; each callback dereferences it with !!, so setView must be called
     * before any response or failure arrives.
     */
    var mView: ShopListView? = null

    fun setView(view: ShopListView) {
        mView = view
    }

    /**
     * Returns at once after queuing the call; the result arrives later through exactly one of
     * onFailure or onResponse.
     */
    fun loadShopList(request: ShopListRequest) {
        RestClient.getApiService().getShopList(request).enqueue(object : Callback<ShopListResponse> {
            override fun onFailure(call: Call<ShopListResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }

            override fun onResponse(call: Call<ShopListResponse>, response: Response<ShopListResponse>) {

                // Two status layers exist: isSuccessful covers only the HTTP status, while
                // responseCode in the body decides how the view is told.
                if (response.isSuccessful) {
                    val response = response.body()!!

                    when (response.responseCode) {

                        Constants.API_SUCCESS_CODE -> {
                            mView!!.showShopList(response)
                        }

                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                // When errorList is null, or anything here throws, responseMessage
                                // is shown.
                                if (response.errorList != null) {
                                    // For example, errorList holding messages "A" and "B" shows
                                    // only "A"; an empty list falls back to responseMessage, which
                                    // becomes the text "null" if that is null too.
                                    if (response.errorList.size > 0) {
                                        mView!!.showError(response.errorList[0].errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    } else {
                                        mView!!.showError(response.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } else {
                                    mView!!.showError(response.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (ex: Exception) {
                                mView!!.showError(response.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        Constants.INVALID_SESSION_CODE -> {
                            mView!!.showInvalidSession(response.responseMessage!!, response.responseCode!!)
                        }
                        else -> {
                            // Any other body code is passed through unchanged, and here
                            // responseMessage and responseCode must both be non-null.
                            mView!!.showError(response.responseMessage!!, response.responseCode!!)
                        }
                    }

                } else {
                    // Non-2xx replies carry no typed body, so the raw error JSON is parsed into
                    // the shared BaseResponse shape.
                    val parser = JsonParser()
                    val jsonResponse: String

                    try {
                        jsonResponse = response.errorBody()!!.string()
                        val jElement = parser.parse(jsonResponse)
                        // Gson yields null when the parsed element is JSON null, and the elvis
                        // turns that into the same exception path as malformed JSON.
                        val errResponse = Gson().fromJson(jElement, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error response")

                        if (errResponse.responseCode == Constants.INVALID_SESSION_CODE)
                            mView!!.showInvalidSession(errResponse.responseMessage!!, errResponse.responseCode!!)
                        else {
                            if (errResponse.errorList != null) {
                                if (errResponse.errorList.size > 0) {
                                    // Errors from this path always report code 500 to the view,
                                    // whatever the real HTTP status or responseCode was.
                                    mView!!.showError(errResponse.errorList[0].errorMessage, 500)
                                } else {
                                    mView!!.showError(errResponse.responseMessage.toString(), 500)
                                }
                            } else {
                                mView!!.showError(errResponse.responseMessage.toString(), 500)
                            }
                        }
                    } catch (e: JsonParseException) {
                        // Malformed or empty error JSON shows the exception's message itself, with
                        // code 500.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }
        })
    }
}
