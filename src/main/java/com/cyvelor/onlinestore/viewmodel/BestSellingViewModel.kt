/*
 * Fetches best-selling products by page and adds items to the cart through the REST client, then
 * reports every outcome to an attached BestSellingView. Both requests follow the same path. A
 * successful HTTP reply is routed by the body's responseCode to a success, session-expired or
 * error callback. A non-2xx reply has its error body parsed as a BaseResponse, and a transport
 * failure becomes a network-failed callback. The view must be attached with setView before any
 * reply arrives, because every callback dereferences mView with !!.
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
import com.cyvelor.onlinestore.network.request.AddToCartRequest
import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.BestSellingResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.BestSellingView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BestSellingViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Set only through setView and read by every async callback; if it is still null when a reply
     * arrives, !! throws inside the callback.
     */
    var mView: BestSellingView? = null

    /**
     * Call this before loadBestSelling or addToCart so the callbacks have a view to report to.
     */
    fun setView(view: BestSellingView) {
        this.mView = view
    }

    /**
     * pageNo goes to the service unchanged; paging arithmetic is left to the caller. The request
     * is enqueued, so this returns at once and the result arrives later through exactly one
     * callback on mView.
     */
    fun loadBestSelling(pageNo: Int) {
        val call: Call<BestSellingResponse> = RestClient.getApiService().getBestSellingViewAll(pageNo)
        call.enqueue(object : Callback<BestSellingResponse?> {
            override fun onResponse(call: Call<BestSellingResponse?>, response: Response<BestSellingResponse?>) {
                // isSuccessful only means an HTTP 2xx status; the app-level outcome is still
                // decided by resp.responseCode below. A 2xx reply with no body makes the !! below
                // throw.
                if (response.isSuccessful) {
                    when (val resp = response.body()!!) {
                        else -> {
                            // The API result code picks the view callback. Any code outside the
                            // four named constants falls to the generic showError with the
                            // server's message and code.
                            when (resp.responseCode) {
                                Constants.API_FAILED_CODE -> mView!!.showError(resp.responseMessage!!, resp.responseCode)
                                Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(
                                    resp.responseMessage!!,
                                    resp.responseCode
                                )
                                Constants.API_SUCCESS_CODE -> mView!!.showBestSelling(resp)
                                // For a multi-error reply only the first entry of errorList is
                                // shown. An empty or null list falls back to responseMessage,
                                // whose toString() yields the text "null" rather than throwing
                                // when the message is absent.
                                Constants.API_MULTI_ERROR_CODE -> try {
                                    if (resp.errorList != null) {
                                        if (resp.errorList.size > 0) {
                                            mView!!.showError(
                                                resp.errorList.get(0).errorMessage,
                                                Constants.API_MULTI_ERROR_CODE
                                            )
                                        } else {
                                            mView!!.showError(
                                                resp.responseMessage.toString(),
                                                Constants.API_MULTI_ERROR_CODE
                                            )
                                        }
                                    } else {
                                        mView!!.showError(resp.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } catch (e: Exception) {
                                    // Any exception while reading errorList ends here and is
                                    // reported the same way as a missing list.
                                    mView!!.showError(resp.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                                else -> mView!!.showError(resp.responseMessage!!, resp.responseCode)
                            }
                        }
                    }
                } else {
                    // Non-2xx path: the error body is read as raw JSON and mapped onto
                    // BaseResponse, so it must share that shape. Every error here is reported with
                    // the fixed code 500, not the real HTTP status.
                    val parser = JsonParser()
                    try {
                        val error = parser.parse(response.errorBody()!!.string())
                        // Gson returns null for a JSON null element. Turning that into a
                        // JsonParseException lets the single catch below report it as "Empty error
                        // body".
                        val resp1 = Gson().fromJson(error, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        // An expired session is the only error-body case with its own view
                        // callback; all others become showError with code 500.
                        if (resp1.responseCode == Constants.INVALID_SESSION_CODE) mView!!.showInvalidSession(
                            resp1.responseMessage!!, resp1.responseCode
                        ) else if (resp1.errorList != null) {
                            if (resp1.errorList.size > 0) {
                                mView!!.showError(
                                    resp1.errorList.get(0).errorMessage, 500
                                )
                            } else {
                                mView!!.showError(resp1.responseMessage.toString(), 500)
                            }
                        } else mView!!.showError(resp1.responseMessage.toString(), 500)
                    } catch (e: JsonParseException) {
                        // Only JsonParseException is caught, so malformed JSON surfaces its parser
                        // message. Other exceptions, such as a null errorBody, are not handled
                        // here.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            // Reached when no HTTP reply was obtained at all. The cause is logged, and the view
            // only learns that the network failed.
            override fun onFailure(call: Call<BestSellingResponse?>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }
        })
    }

    /**
     * Uses the same dispatch as loadBestSelling. Only the success branch differs, handing the
     * AddToCartResponse to showAddToCart.
     */
    fun addToCart(request: AddToCartRequest) {
        val call: Call<AddToCartResponse> = RestClient.getApiService().addToCart(request)
        call.enqueue(object : Callback<AddToCartResponse?> {
            override fun onResponse(call: Call<AddToCartResponse?>, response: Response<AddToCartResponse?>) {
                if (response.isSuccessful) {
                    // The when with a lone else only binds the non-null body to resp; every branch
                    // is chosen by the inner when on responseCode.
                    when (val resp = response.body()!!) {
                        else -> {
                            when (resp.responseCode) {
                                Constants.API_FAILED_CODE -> mView!!.showError(resp.responseMessage!!, resp.responseCode)
                                Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(
                                    resp.responseMessage!!,
                                    resp.responseCode
                                )
                                Constants.API_SUCCESS_CODE -> mView!!.showAddToCart(resp)
                                // An empty or null errorList falls back to responseMessage. Any
                                // exception while reading the list also falls back to it.
                                Constants.API_MULTI_ERROR_CODE -> try {
                                    if (resp.errorList != null) {
                                        if (resp.errorList.size > 0) {
                                            mView!!.showError(
                                                resp.errorList.get(0).errorMessage,
                                                Constants.API_MULTI_ERROR_CODE
                                            )
                                        } else {
                                            mView!!.showError(
                                                resp.responseMessage.toString(),
                                                Constants.API_MULTI_ERROR_CODE
                                            )
                                        }
                                    } else {
                                        mView!!.showError(resp.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } catch (e: Exception) {
                                    mView!!.showError(resp.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                                else -> mView!!.showError(resp.responseMessage!!, resp.responseCode)
                            }
                        }
                    }
                } else {
                    // The error-body handling matches loadBestSelling: BaseResponse parsing, a
                    // session check, then fixed code 500.
                    val parser = JsonParser()
                    try {
                        val error = parser.parse(response.errorBody()!!.string())
                        val resp1 = Gson().fromJson(error, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        if (resp1.responseCode == Constants.INVALID_SESSION_CODE) mView!!.showInvalidSession(
                            resp1.responseMessage!!, resp1.responseCode
                        ) else if (resp1.errorList != null) {
                            if (resp1.errorList.size > 0) {
                                mView!!.showError(
                                    resp1.errorList.get(0).errorMessage, 500
                                )
                            } else {
                                mView!!.showError(resp1.responseMessage.toString(), 500)
                            }
                        } else mView!!.showError(resp1.responseMessage.toString(), 500)
                    } catch (e: JsonParseException) {
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            // A transport failure of the cart request is reported through the same
            // showNetworkFailed as the list request.
            override fun onFailure(call: Call<AddToCartResponse?>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }
        })
    }
}
