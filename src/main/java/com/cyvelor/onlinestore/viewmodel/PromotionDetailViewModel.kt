/*
 * Loads a promotion's details and adds items to the cart over Retrofit, reporting each outcome to
 * an attached PromotionDetailView. The view lives in mView, is set with setView, and is read from
 * asynchronous callbacks, so it must be attached before any response arrives. Both methods follow
 * the same flow. A 2xx body is dispatched on its responseCode, a non-2xx error body is parsed by
 * hand into BaseResponse, and a transport failure calls showNetworkFailed. The methods differ in
 * endpoint, response type and success callback, and only addToCart logs a transport failure.
 */
package com.cyvelor.onlinestore.viewmodel

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.models.ErrorVO
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.AddToCartRequest
import com.cyvelor.onlinestore.network.request.PromotionDetailRequest
import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.PromotionResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.PromotionDetailView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Extends BaseViewModel rather than AndroidViewModel, so unlike ProfileEditViewModel it takes no
 * Application in its constructor.
 */
class PromotionDetailViewModel: BaseViewModel() {

    /**
     * Every callback here dereferences this with !!, including the multi-error catch blocks. It
     * must therefore be set before any response is delivered.
     */
    var mView: PromotionDetailView? = null

    /**
     * Replaces any previous view, and nothing in this class sets it back to null.
     */
    fun setView(view: PromotionDetailView) {
        mView = view
    }

    /**
     * Requests the detail for the promotion described by request and returns immediately. The
     * result comes back through the Callback.
     */
    fun getPromotionDetail(request: PromotionDetailRequest) {
        val restService = RestClient.getApiService()
        val call = restService.getPromotionDetail(request)
        // Retrofit calls exactly one of onResponse or onFailure for this Call.
        call.enqueue(object: Callback<PromotionResponse> {
            override fun onResponse(call: Call<PromotionResponse>, response: Response<PromotionResponse>) {
                // Only a status from 200 to 299 gets a converted body. Other statuses go to the
                // error-body branch below.
                if (response.isSuccessful) {
                    // Assumes a body is present on success, because a null body makes !! throw.
                    val promotionResponse : PromotionResponse = response.body()!!
                    // An invalid-session code reaches showInvalidSession, both in a successful body
                    // and in an error body below.
                    when (promotionResponse.responseCode) {
                        // success
                        Constants.API_SUCCESS_CODE -> {
                            mView!!.showPromotionDetailData(promotionResponse)
                        }
                        Constants.API_FAILED_CODE -> {
                            // For this code responseMessage is required to be non-null.
                            mView!!.showError(promotionResponse.responseMessage!!, promotionResponse.responseCode)
                        }
                        // invalid session
                        Constants.INVALID_SESSION_CODE -> {
                            mView!!.showInvalidSession(promotionResponse.responseMessage!!, promotionResponse.responseCode)
                        }
                        // invalid parameter
                        Constants.API_MULTI_ERROR_CODE -> {
                            // If errorList is null the response message is shown. A failed ErrorVO cast
                            // or an exception from the view is reported with the response message.
                            try {
                                val errorList = promotionResponse.errorList
                                if (errorList != null) {
                                    // For example, given errorList entries "Invalid id" and
                                    // "Expired", showError receives "Invalid id". An empty list
                                    // falls back to responseMessage.
                                    if (errorList.size > 0) {
                                        mView!!.showError(errorList[0].errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    }
                                    else {
                                        // A null responseMessage becomes the text "null" through
                                        // toString instead of throwing.
                                        mView!!.showError(promotionResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                }
                                else {
                                    mView!!.showError(promotionResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            }
                            catch (e: Exception) {
                                // The caught exception itself is neither logged nor shown to the
                                // user.
                                mView!!.showError(promotionResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        else -> {
                            // Codes without a case need a non-null responseMessage
                            // or this throws.
                            mView!!.showError(promotionResponse.responseMessage!!, promotionResponse.responseCode)
                        }
                    }
                }
                else {
                    // Retrofit leaves error bodies unconverted, so the JSON is parsed here into
                    // the shared BaseResponse shape.
                    val jsonParser = JsonParser()
                    try {
                        // Malformed JSON raises JsonSyntaxException. The catch below handles it
                        // because that class extends JsonParseException.
                        val jsonObject = jsonParser.parse(response.errorBody()!!.string()) as JsonElement
                        val gson = Gson()
                        // An empty body parses to JSON null, which makes fromJson return null. The
                        // throw routes that case to the same catch, so the view shows "Empty error
                        // body".
                        val errorResponse = gson.fromJson(jsonObject, BaseResponse::class.java) ?: throw JsonParseException("Empty error body")
                        if (errorResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(errorResponse.responseMessage!!, errorResponse.responseCode)
                        }
                        else {
                            if (errorResponse.errorList != null) {
                                if (errorResponse.errorList!!.size > 0) {
                                    // Every non-session error here is reported with code 500. For
                                    // example, a 400 response whose first errorList entry says
                                    // "Bad promotion" yields showError("Bad promotion", 500).
                                    mView!!.showError(errorResponse.errorList!![0].errorMessage, 500)
                                }
                                else {
                                    mView!!.showError(errorResponse.responseMessage.toString(), 500)
                                }
                            }
                            else {
                                mView!!.showError(errorResponse.responseMessage.toString(), 500)
                            }
                        }
                    }
                    catch (ex: JsonParseException) {
                        // Covers both parse errors and the empty-body throw above. The exception
                        // message is what the user sees.
                        mView!!.showError(ex.message.toString(), 500)
                    }
                }

            }

            // Runs when no HTTP response was obtained or processing it threw. Unlike addToCart,
            // the throwable is not logged before the view is told.
            override fun onFailure(call: Call<PromotionResponse>, t: Throwable) {
                mView!!.showNetworkFailed()
            }

        })
    }

    /**
     * As in getPromotionDetail, a 1001 code in a successful body goes to showInvalidSession.
     */
    fun addToCart(request: AddToCartRequest) {
        // Sends the add-to-cart request. The flow mirrors getPromotionDetail, with showAddToCart
        // receiving the AddToCartResponse on success.
        val restService = RestClient.getApiService()
        val call = restService.addToCart(request)
        call.enqueue(object: Callback<AddToCartResponse> {
            override fun onResponse(call: Call<AddToCartResponse>, response: Response<AddToCartResponse>) {
                if (response.isSuccessful) {
                    // A 2xx response is assumed to carry a body, as in getPromotionDetail.
                    val addToCartResponse : AddToCartResponse = response.body()!!
                    when (addToCartResponse.responseCode) {
                        // success
                        Constants.API_SUCCESS_CODE -> {
                            mView!!.showAddToCart(addToCartResponse)
                        }
                        Constants.API_FAILED_CODE -> {
                            // For this code responseMessage must be non-null, or !! throws.
                            mView!!.showError(addToCartResponse.responseMessage!!, addToCartResponse.responseCode)
                        }
                        // invalid session
                        Constants.INVALID_SESSION_CODE -> {
                            mView!!.showInvalidSession(addToCartResponse.responseMessage!!, addToCartResponse.responseCode)
                        }
                        // invalid parameter
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                val errorList = addToCartResponse.errorList
                                if (errorList != null) {
                                    if (errorList.size > 0) {
                                        // Only the first error's message reaches the view, and the
                                        // rest of the list is dropped.
                                        mView!!.showError(errorList[0].errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    }
                                    else {
                                        // An empty errorList falls back to responseMessage, which
                                        // shows as "null" when absent.
                                        mView!!.showError(addToCartResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                }
                                else {
                                    mView!!.showError(addToCartResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            }
                            catch (e: Exception) {
                                // Falls back to responseMessage and discards the caught exception,
                                // as getPromotionDetail does.
                                mView!!.showError(addToCartResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        else -> {
                            // Any unmatched code is passed through with its own value and requires
                            // a non-null message.
                            mView!!.showError(addToCartResponse.responseMessage!!, addToCartResponse.responseCode)
                        }
                    }
                }
                else {
                    val jsonParser = JsonParser()
                    try {
                        // Parses the error body text. Malformed JSON is caught below as a
                        // JsonParseException.
                        val jsonObject = jsonParser.parse(response.errorBody()!!.string()) as JsonElement
                        val gson = Gson()
                        // A JSON-null body yields null here, and the throw turns it into the
                        // "Empty error body" message.
                        val errorResponse = gson.fromJson(jsonObject, BaseResponse::class.java) ?: throw JsonParseException("Empty error body")
                        if (errorResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(errorResponse.responseMessage!!, errorResponse.responseCode)
                        }
                        else {
                            if (errorResponse.errorList != null) {
                                if (errorResponse.errorList!!.size > 0) {
                                    // The 500 passed here is fixed and does not reflect the HTTP
                                    // status of the error response.
                                    mView!!.showError(errorResponse.errorList!![0].errorMessage, 500)
                                }
                                else {
                                    mView!!.showError(errorResponse.responseMessage.toString(), 500)
                                }
                            }
                            else {
                                mView!!.showError(errorResponse.responseMessage.toString(), 500)
                            }
                        }
                    }
                    catch (ex: JsonParseException) {
                        // Reports parse failures, including an empty body, with the exception text
                        // and code 500.
                        mView!!.showError(ex.message.toString(), 500)
                    }
                }

            }

            // Logs under the tag "Throwable", then tells the view the network failed. A null
            // message is logged as "null".
            override fun onFailure(call: Call<AddToCartResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }

        })
    }
}
