/*
 * Drives the home screen's two server calls, loading the home data and adding an item to the cart,
 * and passes every outcome to a HomeView. Each call is enqueued through RestClient's API service,
 * and its callback sorts the result into a transport failure, a 2xx reply routed by the body's
 * responseCode, or a non-2xx reply whose error body is parsed as a BaseResponse. The view is
 * shared state held in mView. Every callback dereferences it with !!, so setView must run before
 * either call and the view must still be set when the reply arrives.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.AddToCartRequest
import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.HomeResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.HomeView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Set only by setView and read by every callback; nothing here clears it, so the view stays
     * referenced until another one replaces it.
     */
    var mView: HomeView? = null

    fun setView(view: HomeView) {
        mView = view
    }

    fun loadHomeScreen(){
        // enqueue returns at once; the result arrives later in exactly one of onFailure or
        // onResponse.
        RestClient.getApiService().loadHomeData().enqueue(object :Callback<HomeResponse>{
            // Transport-level failure, such as no connection or a timeout, not a server error
            // code; the message is logged and the view gets only the generic network-failed
            // signal.
            override fun onFailure(call: Call<HomeResponse>, t: Throwable) {
                Log.e("Throwable",""+t.message.toString())
                mView!!.showNetworkFailed()
            }

            override fun onResponse(call: Call<HomeResponse>, response: Response<HomeResponse>) {
                // isSuccessful means an HTTP status in 200..299; the business outcome is then read
                // from responseCode in the body, so a 2xx reply can still carry a failure code.
                if (response.isSuccessful) {
                    // A 2xx reply must carry a body, since !! throws when body() is null.
                    val response1 = response.body()!!
                    // The first constant equal to responseCode wins; unlisted codes fall to else,
                    // which shows responseMessage with the server's own code.
                    when (response1.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.showHomeScreenData(response1)
                        // This branch and else both need a non-null responseMessage because of !!.
                        Constants.API_FAILED_CODE -> mView!!.showError(response1.responseMessage!!, response1.responseCode)
                        // Only the first errorList entry is shown. When errorList is null,
                        // responseMessage is shown.
                        Constants.API_MULTI_ERROR_CODE -> try {
                            if (response1.errorList != null) {
                                if (response1.errorList!!.size > 0) {
                                    mView!!.showError(response1.errorList!![0].errorMessage, Constants.API_MULTI_ERROR_CODE)
                                } else {
                                    mView!!.showError(response1.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } else {
                                mView!!.showError(response1.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        } catch (e: Exception) {
                            // Any exception while reading errorList falls back to responseMessage;
                            // toString() turns a null message into the text "null" instead of
                            // throwing.
                            mView!!.showError(response1.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                        }
                        // Invalid sessions go to showInvalidSession instead of showError, keeping
                        // the server's code.
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(response1.responseMessage!!,response1.responseCode)
                        else -> mView!!.showError(response1.responseMessage!!, response1.responseCode)
                    }
                } else {
                    // A non-2xx reply has no typed body, so the raw error body is parsed as JSON
                    // and mapped onto BaseResponse to recover the code and messages.
                    val parser = JsonParser()
                    try {
                        // string() reads the error body to its end, so it can be read only once;
                        // invalid JSON makes the parser throw JsonSyntaxException, a
                        // JsonParseException subclass caught below.
                        val element: JsonElement = parser.parse(response.errorBody()!!.string())
                        // A JSON null maps to a null BaseResponse; the elvis turns that into a
                        // JsonParseException carrying the HTTP reason phrase, which the catch then
                        // shows.
                        val response1 = Gson().fromJson(element, BaseResponse::class.java)
                            ?: throw JsonParseException(response.message())
                        // Only the invalid-session code is singled out; every other case reports
                        // 500, whatever the real HTTP status was. Example: an errorList with
                        // messages A and B shows A with 500.
                        if (response1.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(response1.responseMessage!!,response1.responseCode)
                        } else {
                            if (response1.errorList != null) {
                                if (response1.errorList!!.size > 0) {
                                    mView!!.showError(response1.errorList!![0].errorMessage, 500)
                                } else {
                                    mView!!.showError(response1.responseMessage.toString(), 500)
                                }
                            } else {
                                mView!!.showError(response1.responseMessage.toString(), 500)
                            }
                        }
                    } catch (e: JsonParseException) {
                       // Shows the reason phrase for a null body, or the parser's message for
                       // malformed JSON.
                       mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

        })
    }

    /**
     * Same flow as loadHomeScreen against the add-to-cart endpoint; only success differs, handing
     * the AddToCartResponse to showAddToCart. The two callbacks are separate copies, so a change
     * to error handling has to be made in both.
     */
    fun addToCart(request: AddToCartRequest){
        RestClient.getApiService().addToCart(request).enqueue(object :Callback<AddToCartResponse>{
            override fun onFailure(call: Call<AddToCartResponse>, t: Throwable) {
                Log.e("Throwable",""+t.message.toString())
                mView!!.showNetworkFailed()
            }

            override fun onResponse(call: Call<AddToCartResponse>, response: Response<AddToCartResponse>) {
                if (response.isSuccessful) {
                    val response1 = response.body()!!
                    when (response1.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.showAddToCart(response1)
                        Constants.API_FAILED_CODE -> mView!!.showError(response1.responseMessage!!, response1.responseCode)
                        // Same first-entry rule as loadHomeScreen: errorList[0] when the list is
                        // present and non-empty, otherwise responseMessage.
                        Constants.API_MULTI_ERROR_CODE -> try {
                            if (response1.errorList != null) {
                                if (response1.errorList!!.size > 0) {
                                    mView!!.showError(response1.errorList!![0].errorMessage, Constants.API_MULTI_ERROR_CODE)
                                } else {
                                    mView!!.showError(response1.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } else {
                                mView!!.showError(response1.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        } catch (e: Exception) {
                            mView!!.showError(response1.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                        }
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(response1.responseMessage!!,response1.responseCode)
                        else -> mView!!.showError(response1.responseMessage!!, response1.responseCode)
                    }
                } else {
                    val parser = JsonParser()
                    try {
                        // Error body is read once here; malformed JSON ends in the catch below.
                        val element: JsonElement = parser.parse(response.errorBody()!!.string())
                        // A null mapping becomes a JsonParseException with response.message(), as
                        // in loadHomeScreen.
                        val response1 = Gson().fromJson(element, BaseResponse::class.java)
                            ?: throw JsonParseException(response.message())
                        if (response1.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(response1.responseMessage!!,response1.responseCode)
                        } else {
                            if (response1.errorList != null) {
                                if (response1.errorList!!.size > 0) {
                                    mView!!.showError(response1.errorList!![0].errorMessage, 500)
                                } else {
                                    mView!!.showError(response1.responseMessage.toString(), 500)
                                }
                            } else {
                                mView!!.showError(response1.responseMessage.toString(), 500)
                            }
                        }
                    } catch (e: JsonParseException) {
                        // Shows the HTTP reason phrase or the Gson parse message, always with 500.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

        })
    }
}
