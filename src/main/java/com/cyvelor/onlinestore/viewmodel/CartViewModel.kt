/*
 * Fetches, updates and removes cart items through the REST API and reports each outcome to an
 * attached CartView. Each of the three request methods builds a Retrofit call from RestClient's
 * API service, enqueues it asynchronously and handles the reply in the same order. Bodies from
 * HTTP-success replies are dispatched on their responseCode, and non-2xx replies are re-parsed
 * from the raw error body as a BaseResponse. Transport failures are logged and reported as a
 * network failure. The only shared state is mView, which must be set before any callback runs,
 * because every callback dereferences it with !!.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.RemoveCartRequest
import com.cyvelor.onlinestore.network.request.UpdateCartRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.CartResponse
import com.cyvelor.onlinestore.network.response.RemoveCartResponse
import com.cyvelor.onlinestore.network.response.UpdateCartResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.CartView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The Application is only passed on to AndroidViewModel; nothing shown here reads it.
 */
class CartViewModel (application: Application) : AndroidViewModel(application) {

    /**
     * Receives every result. It stays null until setView runs, and it is public and mutable, so
     * callers can also assign or clear it directly.
     */
    var mView: CartView? = null

    /**
     * Call this before getAllCarts, updateCart or removeFromCart, because their callbacks may
     * arrive at any time after the call is enqueued.
     */
    fun setView(view: CartView) {
        this.mView = view
    }

    /**
     * Requests the whole cart. The view's showCarts runs only when the body's responseCode equals
     * the success code; every other path ends in showInvalidSession, showError or
     * showNetworkFailed.
     */
    fun getAllCarts() {
        val call = RestClient.getApiService().getAllCarts()
        call.enqueue(object : Callback<CartResponse> {
            override fun onResponse(call: Call<CartResponse>, response: Response<CartResponse>) {
                // isSuccessful covers only HTTP 200–299, and such a reply can still carry a
                // non-success responseCode, which the when below sorts out.
                if (response.isSuccessful) {
                    // Asserts a body is present, so a 2xx reply with no body throws here instead
                    // of reaching the view.
                    val cartResponse = response.body()!!
                    // 1: success, 1001: invalid session, 1000: validation errors
                    when (cartResponse.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.showCarts(cartResponse)
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(cartResponse.responseMessage!!, cartResponse.responseCode)
                        // Only the first validation message is shown. With an errorList of two
                        // entries, entry 0 is displayed; a null or empty list falls back to
                        // responseMessage, and the catch sends any exception raised while reading
                        // the list to the same fallback.
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                if (cartResponse.errorList != null) {
                                    if (cartResponse.errorList!!.size > 0)
                                        mView!!.showError(cartResponse.errorList!![0].errorMessage, cartResponse.responseCode)
                                    else
                                        mView!!.showError(cartResponse.responseMessage.toString(), cartResponse.responseCode)
                                } else
                                    mView!!.showError(cartResponse.responseMessage.toString(), cartResponse.responseCode)
                            } catch (e: Exception) {
                                mView!!.showError(cartResponse.responseMessage.toString(), cartResponse.responseCode)
                            }

                        }
                        else -> mView!!.showError(cartResponse.responseMessage!!, cartResponse.responseCode)
                    }
                } else {
                    // Retrofit does not convert non-2xx bodies, so the raw text is parsed here
                    // into the common BaseResponse shape.
                    val parser = JsonParser()
                    try {
                        // string() consumes the error body, so it can be read only once. An empty
                        // body parses to a JSON null element.
                        val element = parser.parse(response.errorBody()!!.string())
                        // fromJson returns null for a JSON null element, so an empty body reaches
                        // the throw and the user sees "Empty error body".
                        val error = Gson().fromJson<BaseResponse>(element, BaseResponse::class.java)
                                ?: throw JsonParseException("Empty error body")
                        // Session expiry is recognised on non-2xx replies too and keeps the
                        // server's own code. Every other error body is reported with the fixed
                        // code 500, whatever the actual HTTP status was.
                        if (error.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(error.responseMessage!!, error.responseCode)
                        } else {
                            if (error.errorList != null) {
                                if (error.errorList!!.size > 0)
                                    mView!!.showError(error.errorList!![0].errorMessage, 500)
                                else
                                    mView!!.showError(error.responseMessage.toString(), 500)
                            } else
                                mView!!.showError(error.responseMessage.toString(), 500)
                        }
                    } catch (error: JsonParseException) {
                        // Malformed JSON also lands here, because Gson's syntax exception extends
                        // JsonParseException; the exception's message is what gets shown.
                        mView!!.showError(error.message.toString(), 500)
                    }

                }
            }

            // Runs when no HTTP response is available, for example when there is no connection or
            // the request times out, so there is no code or body to report.
            override fun onFailure(call: Call<CartResponse>, t: Throwable) {
                // The tag is always "Throwable", the simple name of the Throwable class, not the
                // name of the actual exception's type.
                Log.e(Throwable::class.java.simpleName, t.message.toString())
                mView!!.showNetworkFailed()
            }
        })
    }

    /**
     * Sends the update and, on the success code, passes the UpdateCartResponse to the view's
     * updateCart. The error handling matches getAllCarts step for step, so a change to one branch
     * usually needs the same change in all three methods.
     */
    fun updateCart(request: UpdateCartRequest) {
        val call = RestClient.getApiService().updateCart(request)
        call.enqueue(object : Callback<UpdateCartResponse> {
            override fun onResponse(call: Call<UpdateCartResponse>, response: Response<UpdateCartResponse>) {
                if (response.isSuccessful) {
                    val updateCartResponse = response.body()!!
                    // 1: success, 1001: invalid session, 1000: validation errors
                    when (updateCartResponse.responseCode) {
                        // Only this branch reaches the view's updateCart callback; all other codes
                        // become errors or a session prompt.
                        Constants.API_SUCCESS_CODE -> mView!!.updateCart(updateCartResponse)
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(updateCartResponse.responseMessage!!, updateCartResponse.responseCode)
                        // Same first-message rule as getAllCarts: entry 0 of errorList, otherwise
                        // responseMessage.
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                if (updateCartResponse.errorList != null) {
                                    if (updateCartResponse.errorList!!.size > 0)
                                        mView!!.showError(updateCartResponse.errorList!![0].errorMessage, updateCartResponse.responseCode)
                                    else
                                        mView!!.showError(updateCartResponse.responseMessage.toString(), updateCartResponse.responseCode)
                                } else
                                    mView!!.showError(updateCartResponse.responseMessage.toString(), updateCartResponse.responseCode)
                            } catch (e: Exception) {
                                mView!!.showError(updateCartResponse.responseMessage.toString(), updateCartResponse.responseCode)
                            }

                        }
                        else -> mView!!.showError(updateCartResponse.responseMessage!!, updateCartResponse.responseCode)
                    }
                } else {
                    // Non-2xx replies get the same BaseResponse parsing as in getAllCarts.
                    val parser = JsonParser()
                    try {
                        val element = parser.parse(response.errorBody()!!.string())
                        val error = Gson().fromJson<BaseResponse>(element, BaseResponse::class.java)
                                ?: throw JsonParseException("Empty error body")
                        if (error.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(error.responseMessage!!, error.responseCode)
                        } else {
                            if (error.errorList != null) {
                                if (error.errorList!!.size > 0)
                                    // The 500 passed here is a fixed label for failed replies and
                                    // is not read from the response.
                                    mView!!.showError(error.errorList!![0].errorMessage, 500)
                                else
                                    mView!!.showError(error.responseMessage.toString(), 500)
                            } else
                                mView!!.showError(error.responseMessage.toString(), 500)
                        }
                    } catch (error: JsonParseException) {
                        // Covers both malformed JSON and the empty-body case thrown above.
                        mView!!.showError(error.message.toString(), 500)
                    }

                }
            }

            // Logged and surfaced the same way as in getAllCarts, with no retry.
            override fun onFailure(call: Call<UpdateCartResponse>, t: Throwable) {
                Log.e(Throwable::class.java.simpleName, t.message.toString())
                mView!!.showNetworkFailed()
            }
        })
    }

    /**
     * Sends the removal request. On the success code, the view's removeFromCart receives the
     * RemoveCartResponse; any other outcome follows the same error paths as the other two methods.
     */
    fun removeFromCart(request: RemoveCartRequest) {
        val call = RestClient.getApiService().removeFromCart(request)
        call.enqueue(object : Callback<RemoveCartResponse> {
            override fun onResponse(call: Call<RemoveCartResponse>, response: Response<RemoveCartResponse>) {
                if (response.isSuccessful) {
                    val removeCartResponse = response.body()!!
                    // 1: success, 1001: invalid session, 1000: validation errors
                    when (removeCartResponse.responseCode) {
                        // Reached only when HTTP succeeded and responseCode equals the success
                        // code.
                        Constants.API_SUCCESS_CODE -> mView!!.removeFromCart(removeCartResponse)
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(removeCartResponse.responseMessage!!, removeCartResponse.responseCode)
                        // The error shown carries the server's own responseCode, unlike the
                        // non-2xx branch below, which always uses 500.
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                if (removeCartResponse.errorList != null) {
                                    if (removeCartResponse.errorList!!.size > 0)
                                        mView!!.showError(removeCartResponse.errorList!![0].errorMessage, removeCartResponse.responseCode)
                                    else
                                        mView!!.showError(removeCartResponse.responseMessage.toString(), removeCartResponse.responseCode)
                                } else
                                    mView!!.showError(removeCartResponse.responseMessage.toString(), removeCartResponse.responseCode)
                            } catch (e: Exception) {
                                mView!!.showError(removeCartResponse.responseMessage.toString(), removeCartResponse.responseCode)
                            }

                        }
                        else -> mView!!.showError(removeCartResponse.responseMessage!!, removeCartResponse.responseCode)
                    }
                } else {
                    val parser = JsonParser()
                    try {
                        // The error body can be read only once, so it is parsed straight from this
                        // single string() call.
                        val element = parser.parse(response.errorBody()!!.string())
                        val error = Gson().fromJson<BaseResponse>(element, BaseResponse::class.java)
                                ?: throw JsonParseException("Empty error body")
                        // An expired session is checked first, so it produces a session prompt
                        // instead of a generic error even when errorList is filled.
                        if (error.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(error.responseMessage!!, error.responseCode)
                        } else {
                            if (error.errorList != null) {
                                if (error.errorList!!.size > 0)
                                    mView!!.showError(error.errorList!![0].errorMessage, 500)
                                else
                                    mView!!.showError(error.responseMessage.toString(), 500)
                            } else
                                mView!!.showError(error.responseMessage.toString(), 500)
                        }
                    } catch (error: JsonParseException) {
                        // The message shown here is the parser's text, not anything sent by the
                        // server.
                        mView!!.showError(error.message.toString(), 500)
                    }

                }
            }

            // Ends the removal with showNetworkFailed; the cart shown in the view is left as it
            // was.
            override fun onFailure(call: Call<RemoveCartResponse>, t: Throwable) {
                Log.e(Throwable::class.java.simpleName, t.message.toString())
                mView!!.showNetworkFailed()
            }
        })
    }

}
