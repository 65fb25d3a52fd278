/*
 * Sends a product filter request through Retrofit and routes the reply to the SearchFilterView set
 * through setView. A transport failure is logged and reported as a network failure. A 2xx reply is
 * dispatched on the API responseCode, and a non-2xx reply has its error body parsed into a
 * BaseResponse. That BaseResponse yields either an invalid-session report or an error carrying
 * code 500.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.ProductFilterRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.SearchFilterResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.SearchFilterView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Constructed with the Application for AndroidViewModel, which nothing in this class reads.
 */
class SearchFilterViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Read at callback time with !!, so setView must come first, and a later setView redirects
     * replies already in flight.
     */
    var mView: SearchFilterView? = null

    fun setView(view: SearchFilterView) {
        this.mView = view
    }

    /**
     * The request object is passed to the API as given; nothing here validates or copies it.
     */
    fun getProductFilterList(request: ProductFilterRequest) {
        RestClient.getApiService().getProductFilter(request).enqueue(object : Callback<SearchFilterResponse> {
            override fun onFailure(call: Call<SearchFilterResponse>, t: Throwable) {
                // The throwable's message is logged under the tag "Throwable" before the view is
                // told.
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }

            override fun onResponse(call: Call<SearchFilterResponse>, response: Response<SearchFilterResponse>) {
                if (response.isSuccessful) {
                    val baseResponse = response.body()
                    // Requires a non-null body; the failed, invalid-session and fallback branches
                    // also require a non-null responseMessage.
                    when (baseResponse!!.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.showFilterProductList(baseResponse)
                        // The API's failure code is passed to the view unchanged, together with
                        // the message.
                        Constants.API_FAILED_CODE -> mView!!.showError(
                            baseResponse.responseMessage!!,
                            baseResponse.responseCode
                        )
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(
                            baseResponse.responseMessage!!,
                            baseResponse.responseCode
                        )
                        // With a null errorList the responseMessage is shown, and any exception in
                        // this branch is reported to the view.
                        Constants.API_MULTI_ERROR_CODE -> try {
                            if (baseResponse.errorList != null) {
                                if (baseResponse.errorList!!.size > 0) {
                                    // A null first entry throws here, and the catch then shows
                                    // that exception's message instead of responseMessage.
                                    mView!!.showError(
                                        baseResponse.errorList!![0]!!.errorMessage,
                                        Constants.API_MULTI_ERROR_CODE
                                    )
                                } else {
                                    mView!!.showError(
                                        baseResponse.responseMessage.toString(),
                                        Constants.API_MULTI_ERROR_CODE
                                    )
                                }
                            } else {
                                mView!!.showError(
                                    baseResponse.responseMessage.toString(),
                                    Constants.API_MULTI_ERROR_CODE
                                )
                            }
                        } catch (e: Exception) {
                            mView!!.showError(e.message.toString(), Constants.API_MULTI_ERROR_CODE)
                        }

                        else -> mView!!.showError(
                            baseResponse.responseMessage!!,
                            baseResponse.responseCode
                        )
                    }
                } else {
                    val gson = JsonParser()
                    try {
                        // A body that parses to JSON null becomes a JsonParseException with a
                        // fixed message, which is shown with 500.
                        val baseResponse: BaseResponse = Gson().fromJson(
                            gson.parse(
                                response.errorBody()!!.string()
                            ), BaseResponse::class.java
                        ) ?: throw JsonParseException("Empty error body")
                        // An invalid session in the error body is reported before any error list
                        // is looked at.
                        if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(
                                baseResponse.responseMessage!!,
                                baseResponse.responseCode
                            )
                        } else {
                            // The first listed error is preferred over responseMessage; for
                            // example, a 400 reply listing two errors shows only the first, with
                            // code 500.
                            if (baseResponse.errorList != null) {
                                if (baseResponse.errorList!!.size > 0) {
                                    mView!!.showError(
                                        baseResponse.errorList!![0]!!.errorMessage,
                                        500
                                    )
                                } else {
                                    mView!!.showError(
                                        baseResponse.responseMessage.toString(),
                                        500
                                    )
                                }
                            } else {
                                mView!!.showError(
                                    baseResponse.responseMessage.toString(),
                                    500
                                )
                            }
                        }
                    } catch (exception: JsonParseException) {
                        // Also covers malformed JSON, since Gson's JsonSyntaxException extends
                        // JsonParseException.
                        mView!!.showError(exception.message.toString(), 500)
                    }
                }
            }

        })
    }

}
