package com.cyvelor.onlinestore.viewmodel

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.PromotionListResponse
import com.cyvelor.onlinestore.view.PromotionView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads the promotion list and passes the outcome to mView. setView must come before
 * getPromotionList, because every callback dereferences mView with !!.
 */
class PromotionViewModel : BaseViewModel() {

    var mView: PromotionView? = null

    fun setView(view: PromotionView) {
        this.mView = view
    }

    fun getPromotionList() {
        RestClient.getApiService().getPromotionList().enqueue(object : Callback<PromotionListResponse> {
            override fun onFailure(call: Call<PromotionListResponse>, t: Throwable) {
                // The failure cause is not logged, and the view only receives showNetworkFailed.
                mView!!.showNetworkFailed()
            }

            override fun onResponse(
                call: Call<PromotionListResponse>,
                response: Response<PromotionListResponse>
            ) {
                if (response.isSuccessful) {
                    val baseResponse = response.body()
                    when (baseResponse!!.responseCode) {
                        1 -> mView!!.showPromotionData(baseResponse)
                        1001 -> mView!!.showInvalidSession(baseResponse.responseMessage!!, baseResponse.responseCode)
                        -1 -> mView!!.showError(
                            baseResponse.responseMessage!!,
                            baseResponse.responseCode
                        )
                        // The first errorList entry is shown in preference to responseMessage. A
                        // null errorList shows responseMessage, and an exception here is shown as an error.
                        1000 -> try {
                            if (baseResponse.errorList != null) {
                                if (baseResponse.errorList!!.size > 0) {
                                    mView!!.showError(
                                        baseResponse.errorList!![0]!!.errorMessage,
                                        1000
                                    )
                                } else {
                                    mView!!.showError(
                                        baseResponse.responseMessage.toString(),
                                        1000
                                    )
                                }
                            } else {
                                mView!!.showError(
                                    baseResponse.responseMessage.toString(),
                                    1000
                                )
                            }
                        } catch (e: Exception) {
                            mView!!.showError(e.message.toString(), 1000)
                        }
                        else -> mView!!.showError(
                            baseResponse.responseMessage!!,
                            baseResponse.responseCode
                        )
                    }
                } else {
                    // The error body of a non-2xx reply is parsed as BaseResponse. Apart from
                    // 1001, the failure is always reported with code 500.
                    val gson = JsonParser()
                    try {
                        val baseResponse: BaseResponse = Gson().fromJson<BaseResponse>(
                            gson.parse(
                                response.errorBody()!!.string()
                            ), BaseResponse::class.java
                        ) ?: throw JsonParseException(response.message())
                        if (baseResponse.responseCode == 1001) {
                            mView!!.showInvalidSession(
                                baseResponse.responseMessage!!,
                                baseResponse.responseCode
                            )
                        } else {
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
                        mView!!.showError(exception.message.toString(), 500)
                    }
                }

            }

        })
    }

}
