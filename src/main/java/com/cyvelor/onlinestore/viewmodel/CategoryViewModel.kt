/*
 * Fetches the category list, and the subcategories for a given request, from the REST API and
 * routes each outcome to the attached CategoryView. Both methods enqueue an asynchronous Retrofit
 * call and decode it the same way. An HTTP 2xx body is dispatched on its responseCode to a list,
 * error or invalid-session callback. A non-2xx error body is parsed as a BaseResponse, and a
 * failure with no usable response ends in showNetworkFailed. setView must be called before any
 * callback runs, because every branch dereferences mView with !!.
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
import com.cyvelor.onlinestore.network.request.SubCategoryRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.CategoryResponse
import com.cyvelor.onlinestore.network.response.SubCategoryResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.CategoryView

import retrofit2.Call
import retrofit2.Callback

class CategoryViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Receives every result. Each setView call replaces it, and callbacks read it only when they
     * fire, so replies to calls already enqueued go to whichever view was set last.
     */
    var mView: CategoryView? = null

    fun setView(view: CategoryView) {
        this.mView = view
    }

    /**
     * Returns at once after enqueuing. The outcome arrives later through the view's
     * showCategoryList, showError, showInvalidSession or showNetworkFailed.
     */
    fun getCategories() {
        val call: Call<CategoryResponse> = RestClient.getApiService().getCategories()
        call.enqueue(object : Callback<CategoryResponse> {
            override fun onResponse(call: Call<CategoryResponse>, response: retrofit2.Response<CategoryResponse>) {
                if (response.isSuccessful) {
                    // A 2xx reply is expected to carry a body; the !! throws NullPointerException
                    // if it is null.
                    val catergoryResponse: CategoryResponse = response.body()!!
                    // The server's own responseCode, not the HTTP status, picks the branch. Any
                    // code without a branch of its own falls to else and is shown the same way as
                    // the failed code.
                    when (catergoryResponse.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.showCategoryList(catergoryResponse)
                        // responseMessage!! throws when the message is null. The multi-error
                        // branch instead turns a null message into the text "null" with
                        // toString().
                        Constants.API_FAILED_CODE -> mView!!.showError(catergoryResponse.responseMessage!!, catergoryResponse.responseCode)
                        Constants.INVALID_SESSION_CODE -> run {
                            mView!!.showInvalidSession(catergoryResponse.responseMessage!!, catergoryResponse.responseCode)
                        }
                        // For code 1000 the first entry of errorList is shown, falling back to
                        // responseMessage when the list is empty or null. The code passed on is
                        // always 1000.
                        Constants.API_MULTI_ERROR_CODE -> run {
                            // Any exception thrown inside this block, including one thrown by the
                            // view, also falls back to showing responseMessage.
                            try {
                                if (catergoryResponse.errorList != null) {
                                    if (catergoryResponse.errorList!!.size > 0) {
                                        val error: ErrorVO = catergoryResponse.errorList!![0]
                                        mView!!.showError(error.errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    } else {
                                        mView!!.showError(catergoryResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } else {
                                    mView!!.showError(catergoryResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                mView!!.showError(catergoryResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        else -> mView!!.showError(catergoryResponse.responseMessage!!, catergoryResponse.responseCode)
                    }
                } else {
                    // Non-2xx path. For example, an HTTP 401 whose body carries the
                    // invalid-session code goes to showInvalidSession with that code. An HTTP 404
                    // with a non-empty errorList goes to showError with the first entry's message
                    // and code 500.
                    val parser = JsonParser()
                    try {
                        // string() consumes the error body, so it can be read only once. An empty
                        // body parses to JSON null, for which Gson returns null, and the elvis
                        // turns that into a JsonParseException. Malformed JSON raises a
                        // JsonParseException subclass, so both cases reach the same catch.
                        val baseResponse: BaseResponse = Gson().fromJson(parser.parse(response.errorBody()!!.string()), BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(baseResponse.responseMessage!!, baseResponse.responseCode)
                        } else {
                            // Outside the invalid-session case the code passed on is always 500,
                            // whatever the real HTTP status or responseCode was. The message is
                            // the first errorList entry, or responseMessage as text when the list
                            // is null or empty.
                            if (baseResponse.errorList != null) {
                                if (baseResponse.errorList!!.size > 0) {
                                    val error: ErrorVO = baseResponse.errorList!![0]
                                    mView!!.showError(error.errorMessage, 500)
                                } else {
                                    mView!!.showError(baseResponse.responseMessage.toString(), 500)
                                }
                            } else {
                                mView!!.showError(baseResponse.responseMessage.toString(), 500)
                            }
                        }
                    } catch (exception: JsonParseException) {
                        // A parse failure shows the exception's message with code 500; an empty
                        // body, for example, shows "Empty error body".
                        mView!!.showError(exception.message.toString(), 500)
                    }
                }
            }

            // Retrofit calls this when no HTTP response was obtained, or when it could not be
            // processed. The cause is only logged, and the view gets no detail about it.
            override fun onFailure(call: Call<CategoryResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }
        })
    }

    /**
     * Follows the same flow as getCategories for the subcategories selected by request, except
     * that success goes to showSubCategoryList.
     */
    fun getSubCategories(request: SubCategoryRequest) {
        val call: Call<SubCategoryResponse> = RestClient.getApiService().getSubCategoryList(request)
        call.enqueue(object : Callback<SubCategoryResponse> {
            override fun onResponse(call: Call<SubCategoryResponse>, response: retrofit2.Response<SubCategoryResponse>) {
                if (response.isSuccessful) {
                    val subCategoryResponse: SubCategoryResponse = response.body()!!
                    when (subCategoryResponse.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.showSubCategoryList(subCategoryResponse)
                        Constants.API_FAILED_CODE -> mView!!.showError(subCategoryResponse.responseMessage!!, subCategoryResponse.responseCode)
                        Constants.INVALID_SESSION_CODE -> run {
                            mView!!.showInvalidSession(subCategoryResponse.responseMessage!!, subCategoryResponse.responseCode)
                        }
                        // Shows the first errorList entry, or responseMessage as text when the
                        // list is null or empty. Any exception raised in the block also falls back
                        // to responseMessage, and the code passed on stays the multi-error code.
                        Constants.API_MULTI_ERROR_CODE -> run {
                            try {
                                if (subCategoryResponse.errorList != null) {
                                    if (subCategoryResponse.errorList!!.size > 0) {
                                        val error: ErrorVO = subCategoryResponse.errorList!![0]
                                        mView!!.showError(error.errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    } else {
                                        mView!!.showError(subCategoryResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } else {
                                    mView!!.showError(subCategoryResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                mView!!.showError(subCategoryResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        else -> mView!!.showError(subCategoryResponse.responseMessage!!, subCategoryResponse.responseCode)
                    }
                } else {
                    val parser = JsonParser()
                    try {
                        // The error body is consumed here, and an empty body becomes a
                        // JsonParseException through the elvis, as in getCategories.
                        val baseResponse: BaseResponse = Gson().fromJson(parser.parse(response.errorBody()!!.string()), BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(baseResponse.responseMessage!!, baseResponse.responseCode)
                        } else {
                            if (baseResponse.errorList != null) {
                                if (baseResponse.errorList!!.size > 0) {
                                    // Unless the session is invalid, the view gets code 500,
                                    // whatever the HTTP status was.
                                    mView!!.showError(baseResponse.errorList!![0].errorMessage, 500)
                                } else {
                                    mView!!.showError(baseResponse.responseMessage.toString(), 500)
                                }
                            } else {
                                mView!!.showError(baseResponse.responseMessage.toString(), 500)
                            }
                        }
                    } catch (exception: JsonParseException) {
                        // Malformed or empty error bodies end here, showing the parse message with
                        // code 500.
                        mView!!.showError(exception.message.toString(), 500)
                    }
                }
            }

            // Covers failures with no usable HTTP response; the throwable is logged and the view
            // only learns that the network failed.
            override fun onFailure(call: Call<SubCategoryResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }
        })
    }
}
