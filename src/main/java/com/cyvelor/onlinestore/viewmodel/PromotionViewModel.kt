/*
 * Requests the promotion list through Retrofit and reports the outcome to a PromotionView set
 * through setView. A transport failure shows a network failure without logging. A 2xx reply is
 * dispatched on its responseCode, and a non-2xx reply is decoded from its error body into a
 * BaseResponse. Error-body problems that Gson flags as parse errors end in showError with code
 * 500.
 */
package com.cyvelor.onlinestore.viewmodel

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.PromotionListResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.PromotionView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PromotionViewModel : BaseViewModel() {

    /**
     * Must be set before the callback runs, because every branch dereferences it with !!.
     */
    var mView: PromotionView? = null

    fun setView(view: PromotionView) {
        this.mView = view
    }

    /**
     * Takes no arguments, so each call asks the API for the same list.
     */
    fun getPromotionList() {
        RestClient.getApiService().getPromotionList().enqueue(object : Callback<PromotionListResponse> {
            override fun onFailure(call: Call<PromotionListResponse>, t: Throwable) {
                // Unlike the other request paths, this one logs nothing before reporting the
                // failure.
                mView!!.showNetworkFailed()
            }

            override fun onResponse(
                call: Call<PromotionListResponse>,
                response: Response<PromotionListResponse>
            ) {
                if (response.isSuccessful) {
                    val baseResponse = response.body()
                    // The body must be non-null, and for the invalid-session, failed and fallback
                    // codes responseMessage must be non-null too, because of the !!.
                    when (baseResponse!!.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.showPromotionData(baseResponse)
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(baseResponse.responseMessage!!, baseResponse.responseCode)
                        Constants.API_FAILED_CODE -> mView!!.showError(
                            baseResponse.responseMessage!!,
                            baseResponse.responseCode
                        )
                        // The first errorList entry is shown in preference to responseMessage. A
                        // null errorList shows responseMessage, and an exception here is shown as an error.
                        Constants.API_MULTI_ERROR_CODE -> try {
                            if (baseResponse.errorList != null) {
                                if (baseResponse.errorList!!.size > 0) {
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
                            // Here the exception's own message is shown, not responseMessage; a
                            // null message appears as the text "null".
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
                        // When the body parses to JSON null, the HTTP reason phrase from
                        // response.message() becomes the error text shown with 500.
                        val baseResponse: BaseResponse = Gson().fromJson<BaseResponse>(
                            gson.parse(
                                response.errorBody()!!.string()
                            ), BaseResponse::class.java
                        ) ?: throw JsonParseException(response.message())
                        // A session code in the error body overrides the error list.
                        if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(
                                baseResponse.responseMessage!!,
                                baseResponse.responseCode
                            )
                        } else {
                            // The code passed on is fixed at 500 for every non-2xx status; for
                            // example, a 403 with an empty errorList shows responseMessage with
                            // 500.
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
                        // Malformed JSON in the error body arrives here as a JsonSyntaxException,
                        // which extends JsonParseException.
                        mView!!.showError(exception.message.toString(), 500)
                    }
                }

            }

        })
    }

}
