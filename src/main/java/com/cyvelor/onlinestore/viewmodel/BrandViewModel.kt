/*
 * Loads the brand list through the REST client and reports the result to an attached BrandView. It
 * uses the same three-way handling as the other screen view models. A 2xx reply is dispatched on
 * its responseCode, a non-2xx reply has its error body parsed as BaseResponse, and a transport
 * failure triggers showNetworkFailed. setView must run before the reply arrives, since each
 * callback uses mView with !!.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.BrandResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.BrandView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BrandViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Read only from the Retrofit callbacks, so it must be non-null by the time a reply or failure
     * is delivered.
     */
    var mView: BrandView? = null

    fun setView(view: BrandView) {
        this.mView = view
    }

    /**
     * Takes no paging or filter arguments and fetches the whole list in one request. The result
     * comes back asynchronously through one of the view's show methods.
     */
    fun getBrandList() {
        val call: Call<BrandResponse> = RestClient.getApiService().getBrandList()
        call.enqueue(object : Callback<BrandResponse?> {
            override fun onResponse(call: Call<BrandResponse?>, response: Response<BrandResponse?>) {
                if (response.isSuccessful) {
                    // A 2xx reply is expected to carry a body; the responseCode inside it, not the
                    // HTTP status, decides which callback runs.
                    when (val resp = response.body()!!) {
                        else -> {
                            when (resp.responseCode) {
                                Constants.API_FAILED_CODE -> mView!!.showError(resp.responseMessage!!, resp.responseCode)
                                Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(
                                    resp.responseMessage!!,
                                    resp.responseCode
                                )
                                // Only API_SUCCESS_CODE reaches showBrandList. Unknown codes fall
                                // to the generic showError at the end of this when.
                                Constants.API_SUCCESS_CODE -> mView!!.showBrandList(resp)
                                // Shows just the first server error. An empty or null list falls
                                // back to responseMessage, and so does any exception thrown while
                                // reading it.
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
                    // Non-2xx bodies are parsed as BaseResponse, whatever type the success body
                    // has. Apart from an expired session, each is reported with code 500.
                    val parser = JsonParser()
                    try {
                        val error = parser.parse(response.errorBody()!!.string())
                        val resp1 = Gson().fromJson(error, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        // The session-expired code is checked first, so even a body that also
                        // carries an errorList goes to showInvalidSession.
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

            // Logs the transport error and shows a generic network failure; the throwable itself
            // is not passed on to the view.
            override fun onFailure(call: Call<BrandResponse?>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }
        })
    }
}
