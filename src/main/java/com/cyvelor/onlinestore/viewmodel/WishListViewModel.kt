/*
 * Fetches, adds to and removes from the wish list through three asynchronous Retrofit calls and
 * reports each outcome to a WishListView. All three methods follow one pattern. A transport
 * failure calls showNetworkFailed, and a successful reply is dispatched on the server's
 * responseCode to a method-specific success callback or to showError. An unsuccessful reply has
 * its error body parsed as a BaseResponse to choose between showInvalidSession and showError with
 * code 500. mView is the only shared state and is dereferenced with !! in every callback, so
 * setView must come before any result arrives.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.AddWishListRequest
import com.cyvelor.onlinestore.network.request.RemoveWishListRequest
import com.cyvelor.onlinestore.network.response.AddWishListResponse
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.RemoveWishListResponse
import com.cyvelor.onlinestore.network.response.WishListResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.WishListView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WishListViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set only through setView; none of the three methods checks it for null.
     */
    var mView: WishListView? = null

    fun setView(wishListView: WishListView) {
        this.mView = wishListView
    }

    /**
     * Sends the request with no parameters. On API_SUCCESS_CODE the whole WishListResponse goes to
     * showWishListSuccess.
     */
    fun getWishList(){
        val call = RestClient.getApiService().getWishList()

        // enqueue returns at once, and one of onResponse or onFailure runs later for this call.
        call.enqueue(object : Callback<WishListResponse> {
            override fun onResponse(call: Call<WishListResponse>, response: Response<WishListResponse>) {
                if (response.isSuccessful) {
                    // A 2xx reply is assumed to have a body; the !! throws if it is missing.
                    val res = response.body()!!
                    when (res.responseCode) {
                        Constants.API_FAILED_CODE -> {
                            // responseMessage!! throws when the server omits the message, here and
                            // in the else branch.
                            mView!!.showError(res.responseMessage!!, res.responseCode)
                        }
                        Constants.API_SUCCESS_CODE -> {
                            mView!!.showWishListSuccess(res)
                        }
                        // Code 1000 carries validation errors. If errorList holds [a, b], only a's
                        // errorMessage is shown, tagged 1000. If the list is empty or missing,
                        // responseMessage is shown instead; a null message becomes the text
                        // "null".
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                if (res.errorList != null) {
                                    if (res.errorList!!.isNotEmpty()) {
                                        mView!!.showError(res.errorList!!.get(0).errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    } else {
                                        mView!!.showError(res.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } else {
                                    mView!!.showError(res.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                // Catches anything thrown while reading the list, so this branch
                                // still ends in showError with responseMessage.
                                mView!!.showError(res.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        else -> {
                            // Codes not named above are passed to the view unchanged, along with
                            // the message.
                            mView!!.showError(res.responseMessage!!, res.responseCode)
                        }
                    }
                } else {
                    // On a non-2xx status the payload is in errorBody. It is read once as a string
                    // and mapped to BaseResponse rather than WishListResponse.
                    val parser = JsonParser()
                    try {
                        val element = parser.parse(response.errorBody()!!.string())
                        val res = Gson().fromJson(element, BaseResponse::class.java)
                        // An empty error body becomes JSON null, and Gson returns null for it. The
                        // HTTP reason phrase is then shown with 500, and the callback returns
                        // early.
                        if (res == null) {
                            mView!!.showError(response.message(), 500)
                            return
                        }

                        // Only INVALID_SESSION_CODE gets its own handling; every other code,
                        // including API_MULTI_ERROR_CODE, is reported as 500.
                        when (res.responseCode) {
                            Constants.INVALID_SESSION_CODE -> {
                                // showInvalidSession receives the server's code; a null
                                // responseMessage throws at the !!.
                                mView!!.showInvalidSession(res.responseMessage!!, res.responseCode)
                            }
                            else -> {
                                if (res.errorList != null) {
                                    if (res.errorList!!.isNotEmpty()) {
                                        // With errorList [a, b], a's errorMessage is shown with
                                        // 500. An empty or missing list falls back to
                                        // responseMessage.
                                        mView!!.showError(res.errorList!!.get(0).errorMessage, 500)
                                    } else {
                                        mView!!.showError(res.responseMessage.toString(), 500)
                                    }
                                } else {
                                    mView!!.showError(res.responseMessage.toString(), 500)
                                }
                            }
                        }
                    } catch (e: JsonParseException) {
                        // Malformed JSON is reported through JsonParseException subclasses, so a
                        // plain-text or HTML error page ends here with the parser's message as the
                        // text.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            override fun onFailure(call: Call<WishListResponse>, t: Throwable) {
                // Reached when the request could not complete. The cause t is dropped, and the
                // view gets only a generic signal.
                mView!!.showNetworkFailed()
            }
        })
    }

    /**
     * Sends the request object as given. On success the AddWishListResponse goes to
     * addWishListSuccess; other outcomes match getWishList.
     */
    fun addWishList(request: AddWishListRequest){
        val call = RestClient.getApiService().addWishList(request)

        call.enqueue(object : Callback<AddWishListResponse> {
            override fun onResponse(call: Call<AddWishListResponse>, response: Response<AddWishListResponse>) {
                if (response.isSuccessful) {
                    val res = response.body()!!
                    when (res.responseCode) {
                        Constants.API_FAILED_CODE -> {
                            mView!!.showError(res.responseMessage!!, res.responseCode)
                        }
                        Constants.API_SUCCESS_CODE -> {
                            // Only this branch signals a completed add; nothing here asks the view
                            // to reload the list.
                            mView!!.addWishListSuccess(res)
                        }
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                if (res.errorList != null) {
                                    if (res.errorList!!.isNotEmpty()) {
                                        mView!!.showError(res.errorList!!.get(0).errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    } else {
                                        mView!!.showError(res.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } else {
                                    mView!!.showError(res.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                mView!!.showError(res.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        else -> {
                            mView!!.showError(res.responseMessage!!, res.responseCode)
                        }
                    }
                } else {
                    // Same error-body handling as getWishList, except that a null parse result is
                    // thrown as a JsonParseException carrying the HTTP reason phrase.
                    val parser = JsonParser()
                    try {
                        val element = parser.parse(response.errorBody()!!.string())
                        // Throwing here lets the catch below show response.message() with code
                        // 500, matching the early return in getWishList.
                        val res = Gson().fromJson(element, BaseResponse::class.java) ?: throw JsonParseException(response.message())

                        when (res.responseCode) {
                            Constants.INVALID_SESSION_CODE -> {
                                mView!!.showInvalidSession(res.responseMessage!!, res.responseCode)
                            }
                            else -> {
                                if (res.errorList != null) {
                                    if (res.errorList!!.isNotEmpty()) {
                                        mView!!.showError(res.errorList!!.get(0).errorMessage, 500)
                                    } else {
                                        mView!!.showError(res.responseMessage.toString(), 500)
                                    }
                                } else {
                                    mView!!.showError(res.responseMessage.toString(), 500)
                                }
                            }
                        }
                    } catch (e: JsonParseException) {
                        // Also reached in the null-result case from the elvis above.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            override fun onFailure(call: Call<AddWishListResponse>, t: Throwable) {
                mView!!.showNetworkFailed()
            }
        })
    }

    /**
     * Calls removeFromWishList with the request unchanged. Result handling mirrors addWishList,
     * with success going to removeWishListSuccess.
     */
    fun removeWishList(request: RemoveWishListRequest){
        val call = RestClient.getApiService().removeFromWishList(request)

        call.enqueue(object : Callback<RemoveWishListResponse> {
            override fun onResponse(call: Call<RemoveWishListResponse>, response: Response<RemoveWishListResponse>) {
                if (response.isSuccessful) {
                    val res = response.body()!!
                    when (res.responseCode) {
                        Constants.API_FAILED_CODE -> {
                            mView!!.showError(res.responseMessage!!, res.responseCode)
                        }
                        Constants.API_SUCCESS_CODE -> {
                            mView!!.removeWishListSuccess(res)
                        }
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                if (res.errorList != null) {
                                    if (res.errorList!!.isNotEmpty()) {
                                        mView!!.showError(res.errorList!!.get(0).errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    } else {
                                        mView!!.showError(res.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } else {
                                    mView!!.showError(res.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                mView!!.showError(res.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        else -> {
                            // Any responseCode other than the three named ones reaches the view
                            // with its own value.
                            mView!!.showError(res.responseMessage!!, res.responseCode)
                        }
                    }
                } else {
                    val parser = JsonParser()
                    try {
                        val element = parser.parse(response.errorBody()!!.string())
                        // Yields a non-null BaseResponse or throws; the null case is shown through
                        // the catch with response.message().
                        val res = Gson().fromJson(element, BaseResponse::class.java) ?: throw JsonParseException(response.message())

                        when (res.responseCode) {
                            Constants.INVALID_SESSION_CODE -> {
                                mView!!.showInvalidSession(res.responseMessage!!, res.responseCode)
                            }
                            else -> {
                                if (res.errorList != null) {
                                    if (res.errorList!!.isNotEmpty()) {
                                        mView!!.showError(res.errorList!!.get(0).errorMessage, 500)
                                    } else {
                                        mView!!.showError(res.responseMessage.toString(), 500)
                                    }
                                } else {
                                    // A missing errorList and an empty errorList end the same way:
                                    // responseMessage as text, with code 500.
                                    mView!!.showError(res.responseMessage.toString(), 500)
                                }
                            }
                        }
                    } catch (e: JsonParseException) {
                        // The text comes from the exception; in the null-body case that is the
                        // HTTP reason phrase.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            override fun onFailure(call: Call<RemoveWishListResponse>, t: Throwable) {
                // Same generic network signal as the other two methods; no retry is attempted.
                mView!!.showNetworkFailed()
            }
        })
    }
}
