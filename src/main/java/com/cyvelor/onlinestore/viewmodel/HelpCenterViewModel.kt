/*
 * Loads help-center content with one queued Retrofit call and reports the result to the attached
 * HelpCenterView, using the same response routing as the feed view model. setView must be called
 * first, since each callback reads mView with !!. Transport failures are logged before
 * showNetworkFailed. API_FAILED_CODE in a 2xx body has its own branch. A null error body is shown
 * with the HTTP status message rather than a thrown JsonParseException.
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
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.HelpCenterResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.HelpCenterView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HelpCenterViewModel(application: Application) : AndroidViewModel(application) {

    var mView: HelpCenterView? = null

    fun setView(view: HelpCenterView) {
        this.mView = view
    }

    fun loadHelpCenter() {
        val call = RestClient.getApiService().getHelpCenter()
        call.enqueue(object : Callback<HelpCenterResponse> {
            override fun onFailure(call: Call<HelpCenterResponse>, t: Throwable) {
                // A throwable with no message logs the text "null" under the tag "Throwable".
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed();
            }

            override fun onResponse(call: Call<HelpCenterResponse>, response: Response<HelpCenterResponse>) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    when (body.responseCode) {
                        // responseMessage and responseCode must both be non-null here, or !!
                        // throws before the view is called.
                        Constants.API_FAILED_CODE -> mView!!.showError(body.responseMessage!!, body.responseCode!!)
                        Constants.API_SUCCESS_CODE -> mView!!.showHelpCenter(body)
                        // As in the feed calls, a null errorList or any exception here, including
                        // a failed ErrorVO cast, shows responseMessage.
                        Constants.API_MULTI_ERROR_CODE -> try {
                            if (body.errorList != null) {
                                if (body.errorList.size > 0) {
                                    val vo = body.errorList[0]
                                    // Only the first listed error is shown; an empty list falls
                                    // back to responseMessage, which prints as "null" if it is
                                    // null.
                                    mView!!.showError(vo.errorMessage, Constants.API_MULTI_ERROR_CODE)
                                } else {
                                    mView!!.showError(body.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } else {
                                mView!!.showError(body.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        } catch (e: Exception) {
                            mView!!.showError(body.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                        }

                        // 1001 is honoured inside a successful body too. An expired session is
                        // shown the same way whether the server answers with 2xx or an error status.
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(body.responseMessage!!, body.responseCode)
                        else -> mView!!.showError(body.responseMessage!!, body.responseCode!!)
                    }
                } else {
                    // For a non-2xx status the raw error text is parsed into BaseResponse; every
                    // such reply except an invalid session is shown with code 500.
                    val parser = JsonParser()
                    try {
                        val jsonObject = parser.parse(response.errorBody()!!.string())
                        val res = Gson().fromJson<BaseResponse>(jsonObject, BaseResponse::class.java)
                        // An empty error body parses to JsonNull, for which Gson returns null;
                        // this case shows the HTTP reason phrase from response.message(), for
                        // example "Not Found" for a 404, while the feed calls show "Empty error
                        // body".
                        if (res == null) {
                            mView!!.showError(response.message().toString(), 500)
                        } else if (res.responseCode == Constants.INVALID_SESSION_CODE) {
                            // The session check comes before the error list, so a listed error
                            // never hides an expired session.
                            mView!!.showInvalidSession(res.responseMessage!!, res.responseCode!!)
                        } else if (res.errorList != null) {
                            if (res.errorList.size > 0) {
                                val vo = res.errorList[0]
                                mView!!.showError(vo.errorMessage, 500)
                            } else {
                                mView!!.showError(res.responseMessage.toString(), 500)
                            }
                        } else {
                            mView!!.showError(res.responseMessage.toString(), 500)
                        }
                    } catch (e: JsonParseException) {
                        // Malformed error text (JsonSyntaxException is a subclass) ends here and
                        // shows the parser's message; other exception types are not caught.
                        mView!!.showError(e.message.toString(), 500)
                    }

                }
            }
        })
    }
}
