/*
 * Fetches one page of new-arrival promos and posts add-to-cart requests, then passes each outcome
 * to the attached NewArrivalViewAllView. Both methods queue an asynchronous Retrofit call and sort
 * the result three ways. A 2xx reply is routed by the responseCode in its body. A non-2xx reply
 * has its error body parsed as a BaseResponse. A transport failure is logged and reported as a
 * network failure. setView must run before either call completes, because every callback reads
 * mView with !!.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.AddToCartRequest
import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.PromoAllResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.NewArrivalViewAllView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewArrivalViewAllViewModel(application: Application) : AndroidViewModel(application){
    /**
     * Nullable so the view can be attached after construction; it is read only inside the
     * callbacks, so a call reports to whichever view is set when its reply arrives.
     */
    var mView: NewArrivalViewAllView? = null

    fun setView(view: NewArrivalViewAllView) {
        mView = view
    }

    /**
     * pageNo goes to the API unchanged, with no range check here.
     */
    fun loadNewArrivalViewAll(pageNo: Int){
        val call: Call<PromoAllResponse> = RestClient.getApiService().getNewArrivalViewAll(pageNo)
        // enqueue returns at once and the outcome arrives later in onResponse or onFailure, so
        // code placed after this call cannot rely on the result.
        call.enqueue(object : Callback<PromoAllResponse> {
            override fun onResponse(call: Call<PromoAllResponse>, response: Response<PromoAllResponse>) {
                // isSuccessful only checks for an HTTP 2xx status; such a reply can still carry an
                // application error in responseCode, which is why the body is inspected next.
                if (response.isSuccessful) {
                    //Succesfully get the response form server
                    val loginResponse = response.body()!!
                    // From here on only the body's responseCode picks the view callback; the HTTP
                    // status is not consulted again.
                    val code = loginResponse.responseCode
                    //check for the response code
                    when (code) {
                        // This is the only branch that hands the parsed page to the view; every
                        // other code ends in an error or session callback.
                        Constants.API_SUCCESS_CODE -> {

                            mView!!.showNewArrivalViewAll(loginResponse)
                        }
                        // The session case gets its own view method and keeps the server's code;
                        // its responseMessage is read with !!, so it must be present.
                        Constants.INVALID_SESSION_CODE -> {

                            mView!!.showInvalidSession(loginResponse!!.responseMessage!!, loginResponse.responseCode)
                        }
                        // Code 1000 shows the first error, or responseMessage when the list is
                        // empty or null, or when anything here throws.
                        Constants.API_MULTI_ERROR_CODE ->
                            try {
                                if (loginResponse.errorList != null) {
                                    if (loginResponse.errorList.size > 0) {
                                        mView!!.showError(loginResponse.errorList[0].errorMessage, Constants.API_MULTI_ERROR_CODE)

                                    } else {
                                        mView!!.showError(loginResponse!!.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } else {
                                    mView!!.showError(loginResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                mView!!.showError(loginResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        else -> {
                            // Any other code is shown with its own message and number; for
                            // example, a body with responseCode 7 and message "m" leads to
                            // showError("m", 7).
                            mView!!.showError(loginResponse!!.responseMessage!!, loginResponse.responseCode)
                        }
                    }

                } else {
                    // A non-2xx reply keeps its details in the error body, which is parsed as a
                    // plain BaseResponse because only the shared fields are read.
                    val parser = JsonParser()
                    try {
                        val responseOBJ = parser.parse(response!!.errorBody()!!.string())
                        // fromJson returns null when the parsed tree is a JSON null, and the elvis
                        // turns that into a JsonParseException so the catch below reports it.
                        val loginResponse = Gson().fromJson(responseOBJ, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        // Session expiry is checked before the error list, so it reaches
                        // showInvalidSession the same way as in the 2xx path.
                        if (loginResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(loginResponse.responseMessage!!, loginResponse.responseCode)
                        } else {
                            if (loginResponse.errorList != null) {
                                if (loginResponse.errorList.size > 0) {
                                    // In this path the code given to showError is always 500,
                                    // whatever the HTTP status or the body's responseCode. For
                                    // example, a 404 whose body holds errorList
                                    // [{errorMessage:"X"}] calls showError("X", 500).
                                    mView!!.showError(loginResponse.errorList[0].errorMessage, 500)

                                } else {
                                    mView!!.showError(loginResponse!!.responseMessage.toString(), 500)
                                }
                            } else {
                                mView!!.showError(loginResponse!!.responseMessage.toString(), 500)
                            }
                        }

                    } catch (e: JsonParseException) {
                        // Malformed or empty JSON in the error body shows the parser's message instead.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            override fun onFailure(call: Call<PromoAllResponse>, t: Throwable) {
                // Only the throwable's message is logged, under the tag "Throwable", and the view
                // gets the fixed network-failure callback without the cause.
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }
        })
    }

    /**
     * Sends the cart request and follows loadNewArrivalViewAll's handling step for step; only the
     * success branch differs, passing the AddToCartResponse to showAddToCart.
     */
    fun addToCart(request: AddToCartRequest){
        val call: Call<AddToCartResponse> = RestClient.getApiService().addToCart(request)
        call.enqueue(object : Callback<AddToCartResponse> {
            override fun onResponse(call: Call<AddToCartResponse>, response: Response<AddToCartResponse>) {
                if (response.isSuccessful) {
                    //Succesfully get the response form server
                    val loginResponse = response.body()!!
                    val code = loginResponse.responseCode
                    //check for the response code
                    when (code) {
                        Constants.API_SUCCESS_CODE -> {

                            mView!!.showAddToCart(loginResponse)
                        }
                        Constants.INVALID_SESSION_CODE -> {

                            mView!!.showInvalidSession(loginResponse!!.responseMessage!!, loginResponse.responseCode)
                        }
                        Constants.API_MULTI_ERROR_CODE ->
                            try {
                                if (loginResponse.errorList != null) {
                                    if (loginResponse.errorList.size > 0) {
                                        // The try also wraps this view call, so if showError
                                        // throws on the first entry, the catch calls showError
                                        // again with responseMessage.
                                        mView!!.showError(loginResponse.errorList[0].errorMessage, Constants.API_MULTI_ERROR_CODE)

                                    } else {
                                        mView!!.showError(loginResponse!!.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } else {
                                    mView!!.showError(loginResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                mView!!.showError(loginResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        else -> {
                            mView!!.showError(loginResponse!!.responseMessage!!, loginResponse.responseCode)
                        }
                    }

                } else {
                    // Non-2xx handling matches the listing call: invalid session first, then the
                    // first error entry or responseMessage, all reported with code 500.
                    val parser = JsonParser()
                    try {
                        val responseOBJ = parser.parse(response!!.errorBody()!!.string())
                        val loginResponse = Gson().fromJson(responseOBJ, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        if (loginResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(loginResponse.responseMessage!!, loginResponse.responseCode)
                        } else {
                            if (loginResponse.errorList != null) {
                                if (loginResponse.errorList.size > 0) {
                                    mView!!.showError(loginResponse.errorList[0].errorMessage, 500)

                                } else {
                                    mView!!.showError(loginResponse!!.responseMessage.toString(), 500)
                                }
                            } else {
                                mView!!.showError(loginResponse!!.responseMessage.toString(), 500)
                            }
                        }

                    } catch (e: JsonParseException) {
                        // A JSON-null tree arrives here with the message "Empty error body".
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            override fun onFailure(call: Call<AddToCartResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                // The view is told only that the network failed; the throwable goes to the log
                // alone.
                mView!!.showNetworkFailed()
            }
        })
    }


}
