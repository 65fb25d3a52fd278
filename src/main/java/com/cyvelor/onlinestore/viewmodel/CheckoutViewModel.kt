/*
 * Runs the two checkout requests, the order preload and the order confirmation, against the REST
 * API and reports each outcome to the attached CheckoutView. Both methods enqueue an asynchronous
 * Retrofit call and decode it the same way. A 2xx body is dispatched on its server responseCode, a
 * non-2xx error body is parsed as a BaseResponse, and a failure with no usable response ends in
 * showNetworkFailed. Each callback dereferences mView with !!, so setView must be called before
 * any reply arrives.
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
import com.cyvelor.onlinestore.network.request.OrderConfirmRequest
import com.cyvelor.onlinestore.network.request.OrderPreloadRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.OrderConfirmResponse
import com.cyvelor.onlinestore.network.response.OrderPreLoadResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.CheckoutView

import retrofit2.Call
import retrofit2.Callback

class CheckoutViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Receives every result. Each setView call replaces it, and callbacks read it only when they
     * fire, so pending calls report to the view set last.
     */
    var mView: CheckoutView? = null

    fun setView(view: CheckoutView) {
        this.mView = view
    }

    /**
     * Enqueues the preload call and returns at once. Its result reaches showOrderPreloadResponse
     * on success, or one of the error, invalid-session or network-failure callbacks.
     */
    fun loadCheckoutPreLoad(request: OrderPreloadRequest) {
        val call: Call<OrderPreLoadResponse> = RestClient.getApiService().getOrderPreLoad(request)
        call.enqueue(object : Callback<OrderPreLoadResponse> {
            override fun onResponse(call: Call<OrderPreLoadResponse>, response: retrofit2.Response<OrderPreLoadResponse>) {
                if (response.isSuccessful) {
                    // A 2xx reply is expected to carry a body; the !! throws NullPointerException
                    // if it is null.
                    val orderPreLoadResponse: OrderPreLoadResponse = response.body()!!
                    // The branch is chosen by the server's responseCode, not the HTTP status;
                    // codes without their own branch are handled by else like the failed code.
                    when (orderPreLoadResponse.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.showOrderPreloadResponse(orderPreLoadResponse)
                        // responseMessage!! throws on a null message, whereas the multi-error
                        // branch shows "null" through toString().
                        Constants.API_FAILED_CODE -> mView!!.showError(orderPreLoadResponse.responseMessage!!, orderPreLoadResponse.responseCode)
                        Constants.INVALID_SESSION_CODE -> run {
                            mView!!.showInvalidSession(orderPreLoadResponse.responseMessage!!, orderPreLoadResponse.responseCode)
                        }
                        // Shows the first errorList entry, or responseMessage as text when the
                        // list is null or empty. Any exception in the block, including one from
                        // the view, falls back to responseMessage.
                        Constants.API_MULTI_ERROR_CODE -> run {
                            try {
                                if (orderPreLoadResponse.errorList != null) {
                                    if (orderPreLoadResponse.errorList!!.size > 0) {
                                        val error: ErrorVO = orderPreLoadResponse.errorList!![0]
                                        mView!!.showError(error.errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    } else {
                                        mView!!.showError(orderPreLoadResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } else {
                                    mView!!.showError(orderPreLoadResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                mView!!.showError(orderPreLoadResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        else -> mView!!.showError(orderPreLoadResponse.responseMessage!!, orderPreLoadResponse.responseCode)
                    }
                } else {
                    // Non-2xx path. For example, an HTTP 401 carrying the invalid-session code
                    // reaches showInvalidSession with that code, while an HTTP 400 with an
                    // errorList shows the first entry with code 500.
                    val parser = JsonParser()
                    try {
                        // string() consumes the error body. An empty body parses to JSON null,
                        // Gson returns null for it, and the elvis raises JsonParseException so it
                        // is handled like malformed JSON.
                        val baseResponse: BaseResponse = Gson().fromJson(parser.parse(response.errorBody()!!.string()), BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(baseResponse.responseMessage!!, baseResponse.responseCode)
                        } else {
                            // Every error shown from this path carries code 500, whatever the
                            // actual HTTP status was.
                            if (baseResponse.errorList != null) {
                                if (baseResponse.errorList!!.size > 0) {
                                    mView!!.showError(baseResponse.errorList!![0].errorMessage, 500)
                                } else {
                                    mView!!.showError(baseResponse.responseMessage.toString(), 500)
                                }
                            } else {
                                mView!!.showError(baseResponse.responseMessage.toString(), 500)
                            }
                        }
                    } catch (exception: JsonParseException) {
                        // Parse failures show the exception's message, for example "Empty error
                        // body", with code 500.
                        mView!!.showError(exception.message.toString(), 500)
                    }
                }
            }

            // Reached when no HTTP response was obtained or it could not be processed. The
            // throwable is logged, and the view only hears that the network failed.
            override fun onFailure(call: Call<OrderPreLoadResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }
        })
    }

    /**
     * Same flow as loadCheckoutPreLoad for the confirmation request, except that success is
     * delivered to orderConfirm.
     */
    fun loadOrderConfirm(request: OrderConfirmRequest) {
        val call: Call<OrderConfirmResponse> = RestClient.getApiService().getOrderConfirm(request)
        call.enqueue(object : Callback<OrderConfirmResponse> {
            override fun onResponse(call: Call<OrderConfirmResponse>, response: retrofit2.Response<OrderConfirmResponse>) {
                if (response.isSuccessful) {
                    // A 2xx reply is expected to carry a body; the !! throws if it is null.
                    val orderConfirmResponse : OrderConfirmResponse = response.body()!!
                    when (orderConfirmResponse.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.orderConfirm(orderConfirmResponse)
                        Constants.API_FAILED_CODE -> mView!!.showError(orderConfirmResponse.responseMessage!!, orderConfirmResponse.responseCode)
                        Constants.INVALID_SESSION_CODE -> run {
                            mView!!.showInvalidSession(orderConfirmResponse.responseMessage!!, orderConfirmResponse.responseCode)
                        }
                        // Shows the first errorList entry, or responseMessage as text when the
                        // list is null or empty. Any exception in the block falls back to
                        // responseMessage, always with the multi-error code.
                        Constants.API_MULTI_ERROR_CODE -> run {
                            try {
                                if (orderConfirmResponse.errorList != null) {
                                    if (orderConfirmResponse.errorList!!.size > 0) {
                                        val error: ErrorVO = orderConfirmResponse.errorList!![0]
                                        mView!!.showError(error.errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    } else {
                                        mView!!.showError(orderConfirmResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } else {
                                    mView!!.showError(orderConfirmResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                mView!!.showError(orderConfirmResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        else -> mView!!.showError(orderConfirmResponse.responseMessage!!, orderConfirmResponse.responseCode)
                    }
                } else {
                    val parser = JsonParser()
                    try {
                        // The error body is consumed here, and an empty body is turned into a
                        // JsonParseException through the elvis, as in loadCheckoutPreLoad.
                        val baseResponse: BaseResponse = Gson().fromJson(parser.parse(response.errorBody()!!.string()), BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(baseResponse.responseMessage!!, baseResponse.responseCode)
                        } else {
                            if (baseResponse.errorList != null) {
                                if (baseResponse.errorList!!.size > 0) {
                                    // Unless the session is invalid, the code passed on is 500,
                                    // not the real HTTP status.
                                    mView!!.showError(baseResponse.errorList!![0].errorMessage, 500)
                                } else {
                                    mView!!.showError(baseResponse.responseMessage.toString(), 500)
                                }
                            } else {
                                mView!!.showError(baseResponse.responseMessage.toString(), 500)
                            }
                        }
                    } catch (exception: JsonParseException) {
                        mView!!.showError(exception.message.toString(), 500)
                    }
                }
            }

            // Covers failures with no usable HTTP response; only the network-failure callback is
            // invoked after logging.
            override fun onFailure(call: Call<OrderConfirmResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }
        })
    }
}
