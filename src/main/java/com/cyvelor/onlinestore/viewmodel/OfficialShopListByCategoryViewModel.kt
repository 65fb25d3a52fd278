/*
 * Fetches official shops for a category described by a caller-built
 * OfficialShopListByCategoryRequest and reports the result to an attached
 * OfficialShopListByCategoryView. The order is fixed: setView stores the view in mView, then
 * getOfficialShopListByCategory enqueues the request. The asynchronous callback hands over the
 * parsed list, a session failure, an error message with a code, or a network failure. Every branch
 * calls mView with !!, so the view must be set before any response can arrive.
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
import com.cyvelor.onlinestore.network.request.OfficialShopListByCategoryRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.OfficialShopListByCategoryResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.OfficialShopListByCategoryView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OfficialShopListByCategoryViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Shared by both callback methods; it stays null until setView runs, and nothing here clears
     * it.
     */
    var mView: OfficialShopListByCategoryView? = null

    fun setView(view: OfficialShopListByCategoryView) {
        mView = view
    }

    /**
     * Sends the request unchanged and returns at once. The result reaches the view later through
     * exactly one of onResponse or onFailure.
     */
    fun getOfficialShopListByCategory(request: OfficialShopListByCategoryRequest) {
        val call: Call<OfficialShopListByCategoryResponse> = RestClient.getApiService().getOfficialShopListByCategory(request)
        call.enqueue(object : Callback<OfficialShopListByCategoryResponse?> {
            override fun onResponse(call: Call<OfficialShopListByCategoryResponse?>, response: Response<OfficialShopListByCategoryResponse?>) {
                if (response.isSuccessful) {
                    val uploadProfileResponse = response.body()
                    // 1 = success, 1001 = invalid session, 1000 = errors in errorList
                    when (uploadProfileResponse!!.responseCode) {
                        Constants.API_SUCCESS_CODE -> {
                            mView!!.showOfficialShopListByCategory(uploadProfileResponse)
                        }
                        Constants.INVALID_SESSION_CODE -> {
                            mView!!.showInvalidSession(uploadProfileResponse.responseMessage!!, uploadProfileResponse.responseCode)
                        }
                        // Only the first entry of errorList is shown; an empty or null list falls
                        // back to responseMessage.
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                if (uploadProfileResponse.errorList != null) {
                                    if (uploadProfileResponse.errorList!!.size > 0) {
                                        mView!!.showError(uploadProfileResponse.errorList!![0].errorMessage, uploadProfileResponse.responseCode)
                                    } else {
                                        // An empty errorList falls back to
                                        // responseMessage.toString(), which becomes the text
                                        // "null" for a missing message rather than throwing as !!
                                        // would.
                                        mView!!.showError(uploadProfileResponse.responseMessage.toString(), uploadProfileResponse.responseCode)
                                    }
                                } else {
                                    mView!!.showError(uploadProfileResponse.responseMessage.toString(), uploadProfileResponse.responseCode)
                                }
                            } catch (e: Exception) {
                                // Catches any exception from the block above, including one raised
                                // inside the view's showError, and answers with responseMessage
                                // and the server's code.
                                mView!!.showError(uploadProfileResponse.responseMessage.toString(), uploadProfileResponse.responseCode)
                            }
                        }
                        // API_FAILED_CODE and any code not listed here are handled identically:
                        // the server's message and code go to showError.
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
                        // The error body string can be read only once from OkHttp. It is parsed to
                        // a JSON tree, then mapped onto BaseResponse so the common responseCode,
                        // responseMessage and errorList fields can be checked.
                        val jsonObject: JsonElement = parser.parse(response.errorBody()!!.string())
                        val gson = Gson()
                        val baseResponse: BaseResponse? = gson.fromJson(jsonObject, BaseResponse::class.java)
                        if (baseResponse == null) {
                            // If Gson maps the tree to null, the HTTP status text from
                            // response.message() is shown with 500.
                            mView!!.showError(response.message(), 500)
                        } else if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            // A session failure is forwarded with the code found in the body, not
                            // 500, the same as in the successful-status branch.
                            mView!!.showInvalidSession(baseResponse.responseMessage!!, baseResponse.responseCode)
                        } else if (baseResponse.errorList != null) {
                            if (baseResponse.errorList!!.size > 0) {
                                // For example, an error body whose errorList holds two entries
                                // shows only the first errorMessage, paired with 500.
                                mView!!.showError(baseResponse.errorList!![0].errorMessage, 500)
                            } else {
                                mView!!.showError(baseResponse.responseMessage.toString(), 500)
                            }
                        } else {
                            mView!!.showError(baseResponse.responseMessage.toString(), 500)
                        }
                    } catch (e: JsonParseException) {
                        // Only JsonParseException is caught, so an error body that is not valid
                        // JSON shows the parser's message with 500.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            override fun onFailure(call: Call<OfficialShopListByCategoryResponse?>, t: Throwable) {
                // The throwable's message is written to the log under the tag Throwable, and the
                // view receives only showNetworkFailed without detail.
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }
        })
    }
}
