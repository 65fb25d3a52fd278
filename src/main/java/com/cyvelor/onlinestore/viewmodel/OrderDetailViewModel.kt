/*
 * Loads one order's detail through RestClient and reports the outcome to an OrderDetailView.
 * setView attaches the view, loadOrderDetail enqueues the call, and its callback either routes a
 * successful body by responseCode or parses a non-2xx error body as BaseResponse. onCleared drops
 * the view, and both callbacks return early when mView is null. A response that arrives after the
 * ViewModel is cleared, or before setView, is therefore only logged or ignored, never delivered.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.models.ErrorVO
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.OrderDetailRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.OrderDetailResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.OrderDetailView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderDetailViewModel(application: Application) : AndroidViewModel(application) {

    var mView : OrderDetailView? = null

    fun setView(view: OrderDetailView) {
        this.mView = view
    }

    /**
     * Nulling mView here means a callback still pending when the ViewModel is cleared finds it
     * null and returns.
     */
    override fun onCleared() {
        mView = null
        super.onCleared()
    }

    fun loadOrderDetail(request: OrderDetailRequest) {
        val call = RestClient.getApiService().getOrderDetail(request)
        call.enqueue(object : Callback<OrderDetailResponse>{
            override fun onFailure(call: Call<OrderDetailResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                // The failure is still logged before this check, even when no view is attached.
                if (mView == null) return
                mView!!.showNetworkFailed()
            }

            override fun onResponse(
                call: Call<OrderDetailResponse>,
                response: Response<OrderDetailResponse>
            ) {
                // Checked once at the top; the synchronous handling below then relies on mView
                // staying non-null.
                if (mView == null) return
                if (response.isSuccessful){
                    val orderDetailResponse = response.body()!!
                    when(orderDetailResponse.responseCode){
                        Constants.API_SUCCESS_CODE ->{
                            mView!!.orderDetailData(orderDetailResponse)
                        }
                        // With a null errorList the 1000 case shows the response message.
                        Constants.API_MULTI_ERROR_CODE -> try {
                            if (orderDetailResponse.errorList != null) {
                                if (orderDetailResponse.errorList!!.size > 0) {
                                    mView!!.showError(orderDetailResponse.errorList!![0].errorMessage, orderDetailResponse.responseCode!!)
                                } else {
                                    mView!!.showError(orderDetailResponse.responseMessage.toString(), orderDetailResponse.responseCode!!)
                                }
                            } else {
                                mView!!.showError(orderDetailResponse.responseMessage.toString(), orderDetailResponse.responseCode!!)
                            }
                        }catch (e: Exception){
                            // Unlike the branch above, this fallback passes the multi-error
                            // constant rather than the body's responseCode.
                            mView!!.showError(orderDetailResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                        }
                        Constants.INVALID_SESSION_CODE ->   mView!!.showInvalidSession(orderDetailResponse.responseMessage!!, orderDetailResponse.responseCode!!) //fail
                        Constants.API_FAILED_CODE -> mView!!.showError(orderDetailResponse.responseMessage!!, orderDetailResponse.responseCode!!)


                        else -> mView!!.showError(orderDetailResponse.responseMessage!!, orderDetailResponse.responseCode!!)
                    }

                }else{
                    // Non-2xx responses are reported with code 500, unless the error body has the
                    // invalid-session code, which is checked first.
                    val errorBaseResponse: BaseResponse
                    val parser = JsonParser()
                    try{
                        val element = parser.parse(response.errorBody()!!.string())

                        // A null fromJson result, as for a body that parses to JSON null, is
                        // rethrown with the HTTP reason phrase from response.message(), and the
                        // catch then shows that phrase.
                        errorBaseResponse = Gson().fromJson(element, BaseResponse::class.java)
                            ?: throw JsonParseException(response.message())
                        var errorVOList: List<ErrorVO>?
                        errorVOList = errorBaseResponse.errorList

                        when {
                            errorBaseResponse.responseCode == Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(errorBaseResponse.responseMessage!!,
                                errorBaseResponse.responseCode!!
                            )
                            errorVOList != null -> {
                                if (errorVOList.size > 0) {
                                    // Example: with an errorList of three entries, only the first
                                    // entry's message is shown.
                                    mView!!.showError(errorVOList[0].errorMessage, 500)
                                } else {
                                    mView!!.showError(errorBaseResponse.responseMessage.toString(),
                                        500)
                                }
                            }
                            else -> mView!!.showError(errorBaseResponse.responseMessage.toString(),
                                500)
                        }
                    } catch (e: JsonParseException){
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

        })
    }
}
