/*
 * Fetches townships and the full state list, and submits a delivery-address edit, through the
 * shared RestClient API service, then reports each outcome to an attached EditAddressView. All
 * three methods enqueue an asynchronous Retrofit call and share one decision tree. A 2xx reply is
 * dispatched on its body's responseCode to a success method, showError or showInvalidSession. A
 * non-2xx reply has its error body re-parsed as BaseResponse, and a transport failure ends in
 * showNetworkFailed. The only shared state is mView, which setView must fill before any callback
 * runs.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.EditAddressRequest
import com.cyvelor.onlinestore.network.request.TownshipRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.EditAddressResponse
import com.cyvelor.onlinestore.network.response.StatesResponse
import com.cyvelor.onlinestore.network.response.TownshipResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.EditAddressView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Extends AndroidViewModel, so it is built with the Application and survives configuration changes
 * of the screen that owns it. It caches no results of its own: each load result goes straight to
 * the view.
 */
class EditAddressViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Target of every callback. Each callback dereferences it with !!, so a reply that arrives
     * while it is null throws a NullPointerException instead of being reported.
     */
    var mView: EditAddressView? = null

    /**
     * Must be called before loadTownship, loadAllState or editAddress, because their callbacks
     * read mView only when the reply arrives, not when the request is made. Nothing here clears
     * the reference, so a later setView simply replaces the receiver for replies still in flight.
     */
    fun setView(view: EditAddressView) {
        this.mView = view
    }

    fun loadTownship(request : TownshipRequest) {
        // enqueue returns at once. The request runs off the calling thread, and exactly one of
        // onResponse or onFailure runs later.
        val call = RestClient.getApiService(). getTownships(request)
        call.enqueue(object : Callback<TownshipResponse> {
            override fun onResponse(call: Call<TownshipResponse>, response: Response<TownshipResponse>) {
                // isSuccessful covers HTTP 200 to 299 only. Any other status goes to the
                // error-body branch, even if the server also sent JSON.
                if (response.isSuccessful) {
                    val body = response.body()!!
                    // responseCode is the application-level status inside a 2xx body, so a 200
                    // reply can still carry a failure. Codes are checked in the order success,
                    // failed, multi-error, invalid session. Anything else is shown as a plain
                    // error with its own code.
                    if (body.responseCode == Constants.API_SUCCESS_CODE) {
                        mView!!.showTownshipList(body)
                    } else if (body.responseCode == Constants.API_FAILED_CODE) {
                        mView!!.showError(body.responseMessage!!, body.responseCode)
                    } else if (body.responseCode == Constants.API_MULTI_ERROR_CODE) {
                        // The catch covers anything thrown inside the block, including by the
                        // view's showError. It then shows responseMessage with the same
                        // multi-error code.
                        try {
                            // Only the first errorList entry is shown. An empty or null list falls
                            // back to responseMessage.
                            if (body.errorList != null) {
                                if (body.errorList!!.size > 0) {
                                    val errorVO = body.errorList!![0]
                                    mView!!.showError(errorVO.errorMessage, Constants.API_MULTI_ERROR_CODE)
                                } else {
                                    // Kotlin's toString on a null responseMessage yields the text
                                    // "null", so unlike the !! calls in the failed and fallback
                                    // branches, this path does not throw on a missing message.
                                    mView!!.showError(body.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } else {
                                mView!!.showError(body.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        } catch (e: Exception) {
                            mView!!.showError(body.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                        }
                    } else if (body.responseCode == Constants.INVALID_SESSION_CODE) {
                        // Session expiry is routed to showInvalidSession rather than showError,
                        // passing on the body's own code.
                        mView!!.showInvalidSession(body.responseMessage!!, body.responseCode)
                    } else {
                        mView!!.showError(body.responseMessage!!, body.responseCode)
                    }
                } else {
                    // Unsuccessful HTTP status: read the error body as a BaseResponse
                    val parser = JsonParser()
                    try {
                        // The error body is read fully as a string and parsed to a JsonElement
                        // first, so malformed JSON surfaces here as JsonParseException and is
                        // caught below.
                        val body = parser.parse(response.errorBody()!!.string())
                        val errorResponse = Gson().fromJson(body, BaseResponse::class.java)
                        // When the parsed element maps to no object, fromJson returns null and the
                        // HTTP reason phrase from response.message() is shown instead.
                        if (errorResponse == null) {
                            mView!!.showError(response.message(), 500)
                        } else if (errorResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(errorResponse.responseMessage!!, errorResponse.responseCode)
                        } else {
                            // Every non-2xx error other than invalid session is reported with code
                            // 500, whatever the real HTTP status. For example, a 404 whose body
                            // lists errors [{"errorMessage":"A"},{"errorMessage":"B"}] leads to
                            // showError("A", 500), and B is never shown.
                            if (errorResponse.errorList != null) {
                                if (errorResponse.errorList!!.size > 0) {
                                    val errorVO = errorResponse.errorList!![0]
                                    mView!!.showError(errorVO.errorMessage, 500)
                                } else {
                                    mView!!.showError(errorResponse.responseMessage.toString(), 500)
                                }
                            } else {
                                mView!!.showError(errorResponse.responseMessage.toString(), 500)
                            }
                        }
                    } catch (e: JsonParseException) {
                        // Only JSON parse errors are caught here, and the view then sees the
                        // parser's exception message rather than a server text.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            // Runs when no HTTP response was obtained, for example on a connection error or
            // timeout, or when Retrofit could not convert the response. The throwable is only
            // logged under the tag "Throwable", and the view gets no detail about the cause.
            override fun onFailure(call: Call<TownshipResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }
        })
    }


    /**
     * Takes no arguments and fetches every state. On a success code the whole StatesResponse goes
     * to showStateList. Error handling matches loadTownship's branch for branch, including the 500
     * code for non-2xx replies.
     */
    fun loadAllState() {
        val call = RestClient.getApiService().getAllState()
        call.enqueue(object : Callback<StatesResponse> {
            override fun onResponse(call: Call<StatesResponse>, response: Response<StatesResponse>) {
                if (response.isSuccessful) {
                    // A 2xx reply is taken to carry a body here, and the !! throws if
                    // response.body() is null.
                    val body = response.body()!!
                    if (body.responseCode == Constants.API_SUCCESS_CODE) {
                        mView!!.showStateList(body)
                    } else if (body.responseCode == Constants.API_FAILED_CODE) {
                        mView!!.showError(body.responseMessage!!, body.responseCode)
                    } else if (body.responseCode == Constants.API_MULTI_ERROR_CODE) {
                        // As in loadTownship, only the first errorList entry reaches the view, and
                        // an empty or null list falls back to responseMessage.
                        try {
                            if (body.errorList != null) {
                                if (body.errorList!!.size > 0) {
                                    val errorVO = body.errorList!![0]
                                    mView!!.showError(errorVO.errorMessage, Constants.API_MULTI_ERROR_CODE)
                                } else {
                                    mView!!.showError(body.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } else {
                                mView!!.showError(body.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        } catch (e: Exception) {
                            mView!!.showError(body.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                        }

                    } else if (body.responseCode == Constants.INVALID_SESSION_CODE) {
                        mView!!.showInvalidSession(body.responseMessage!!, body.responseCode)
                    } else {
                        mView!!.showError(body.responseMessage!!, body.responseCode)
                    }
                } else {
                    // Unsuccessful HTTP status: read the error body as a BaseResponse
                    val parser = JsonParser()
                    try {
                        val body = parser.parse(response.errorBody()!!.string())
                        val errorResponse = Gson().fromJson(body, BaseResponse::class.java)
                        if (errorResponse == null) {
                            mView!!.showError(response.message(), 500)
                        } else if (errorResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            // Invalid session keeps the server's own responseCode, unlike the
                            // other branches of this path, which fix the code at 500.
                            mView!!.showInvalidSession(errorResponse.responseMessage!!, errorResponse.responseCode)
                        } else {
                            if (errorResponse.errorList != null) {
                                if (errorResponse.errorList!!.size > 0) {
                                    val errorVO = errorResponse.errorList!![0]
                                    mView!!.showError(errorVO.errorMessage, 500)
                                } else {
                                    mView!!.showError(errorResponse.responseMessage.toString(), 500)
                                }
                            } else {
                                mView!!.showError(errorResponse.responseMessage.toString(), 500)
                            }
                        }
                    } catch (e: JsonParseException) {
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            override fun onFailure(call: Call<StatesResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }
        })
    }

    /**
     * Sends the edited delivery address in one request. On a success code the EditAddressResponse
     * is handed to editDeliveryAddressResponse, and no state in this class changes afterwards.
     */
    fun editAddress(request : EditAddressRequest) {
        val call = RestClient.getApiService().editAddress(request)
        call.enqueue(object : Callback<EditAddressResponse> {
            override fun onResponse(call: Call<EditAddressResponse>, response: Response<EditAddressResponse>) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    if (body.responseCode == Constants.API_SUCCESS_CODE) {
                        // Only this branch passes the typed response body to the view. Every other
                        // outcome of this method reaches the view as a message and a code.
                        mView!!.editDeliveryAddressResponse(body)
                    } else if (body.responseCode == Constants.API_FAILED_CODE) {
                        mView!!.showError(body.responseMessage!!, body.responseCode)
                    } else if (body.responseCode == Constants.API_MULTI_ERROR_CODE) {
                        try {
                            if (body.errorList != null) {
                                if (body.errorList!!.size > 0) {
                                    val errorVO = body.errorList!![0]
                                    mView!!.showError(errorVO.errorMessage, Constants.API_MULTI_ERROR_CODE)
                                } else {
                                    mView!!.showError(body.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } else {
                                mView!!.showError(body.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        } catch (e: Exception) {
                            mView!!.showError(body.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                        }

                    } else if (body.responseCode == Constants.INVALID_SESSION_CODE) {
                        mView!!.showInvalidSession(body.responseMessage!!, body.responseCode)
                    } else {
                        mView!!.showError(body.responseMessage!!, body.responseCode)
                    }
                } else {
                    // Unsuccessful HTTP status: read the error body as a BaseResponse
                    val parser = JsonParser()
                    try {
                        val body = parser.parse(response.errorBody()!!.string())
                        val errorResponse = Gson().fromJson(body, BaseResponse::class.java)
                        if (errorResponse == null) {
                            // Same null fallback as the other two methods: the HTTP reason phrase
                            // stands in when the error body maps to no BaseResponse.
                            mView!!.showError(response.message(), 500)
                        } else if (errorResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(errorResponse.responseMessage!!, errorResponse.responseCode)
                        } else {
                            if (errorResponse.errorList != null) {
                                if (errorResponse.errorList!!.size > 0) {
                                    val errorVO = errorResponse.errorList!![0]
                                    mView!!.showError(errorVO.errorMessage, 500)
                                } else {
                                    mView!!.showError(errorResponse.responseMessage.toString(), 500)
                                }
                            } else {
                                mView!!.showError(errorResponse.responseMessage.toString(), 500)
                            }
                        }
                    } catch (e: JsonParseException) {
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            // Because this path only logs t.message, the view cannot tell a timeout from a lost
            // connection for an address edit.
            override fun onFailure(call: Call<EditAddressResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }
        })
    }

}
