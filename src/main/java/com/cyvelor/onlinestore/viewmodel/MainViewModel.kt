/*
 * Sends a device-token update to the server through RestClient's API service and reports the
 * outcome to a MainView. updateDeviceToken enqueues the call and returns at once. The reply
 * reaches a Retrofit Callback that sorts it three ways: no reply at all, a 2xx reply whose body
 * carries an app-level responseCode, or a non-2xx reply whose error body is parsed as a
 * BaseResponse. Each path ends in a call on the view. setView must be called first, since every
 * callback reads mView with !!.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.UpdateDeviceTokenRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.UpdateDeviceTokenResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.MainView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Stays null until setView runs. The callbacks dereference it with !!, so a reply handled
     * while it is still null throws a NullPointerException instead of reaching a view.
     */
    var mView: MainView? = null

    fun setView(view: MainView) {
        this.mView = view
    }

    /** To update device token **/
    fun updateDeviceToken(request: UpdateDeviceTokenRequest) {
        // enqueue sends the request asynchronously and returns immediately. Later, one of
        // onFailure or onResponse runs for this call.
        RestClient.getApiService().updateDeviceToken(request).enqueue(object : Callback<UpdateDeviceTokenResponse> {

            override fun onFailure(call: Call<UpdateDeviceTokenResponse>, t: Throwable) {
                // Reached when no HTTP reply was obtained, for example on a network error. The
                // Throwable is not passed on, so the view only learns that the request failed.
                mView!!.showNetworkFailed()
            }

            override fun onResponse(call: Call<UpdateDeviceTokenResponse>, response: Response<UpdateDeviceTokenResponse>) {
                // isSuccessful only means an HTTP status in 200..299. The app-level outcome still
                // has to be read from responseCode in the body.
                if (response.isSuccessful) {
                    val productCategories = response.body()!!
                    // These codes come from the JSON body of a 2xx reply. 1 is success, 1001 an
                    // invalid session and 1000 carries field errors. Any other code is shown as an
                    // error with its own code.
                    when (productCategories.responseCode) {
                        Constants.API_SUCCESS_CODE -> {
                            mView!!.showUpdateDeviceTokenSuccess(productCategories)
                        }
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(productCategories.responseMessage!!, productCategories.responseCode)
                        // Shows the first entry of errorList, or responseMessage if the list is
                        // empty or null, always with code 1000.
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                if (productCategories.errorList != null) {
                                    if (productCategories.errorList.size > 0) {
                                        mView!!.showError(
                                                productCategories.errorList[0].errorMessage,
                                                Constants.API_MULTI_ERROR_CODE
                                        )
                                    } else {
                                        mView!!.showError(
                                                productCategories.responseMessage.toString(),
                                                Constants.API_MULTI_ERROR_CODE
                                        )
                                    }
                                } else {
                                    mView!!.showError(
                                            productCategories.responseMessage.toString(),
                                            Constants.API_MULTI_ERROR_CODE
                                    )
                                }
                            } catch (e: Exception) {
                                // Any exception raised while reading errorList lands here and
                                // falls back to responseMessage, keeping the same error code.
                                mView!!.showError(productCategories.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }

                        }
                        // This branch and the else branch behave the same: the server's message is
                        // shown with the reply's own code. responseMessage must be non-null for
                        // the !! to pass.
                        Constants.API_FAILED_CODE -> {
                            mView!!.showError(
                                    productCategories.responseMessage!!,
                                    productCategories.responseCode
                            )
                        }
                        else -> {
                            mView!!.showError(
                                    productCategories.responseMessage!!,
                                    productCategories.responseCode
                            )
                        }
                    }
                } else {
                    val parser = JsonParser()
                    try {
                        // string() reads the whole error body as text. An OkHttp body can be
                        // consumed only once, so it is read a single time here.
                        val jsonElement = parser.parse(response.errorBody()!!.string())
                        // Gson returns null for empty or JSON-null input. Throwing
                        // JsonParseException sends that case to the same catch as malformed JSON.
                        val baseResponse: BaseResponse = Gson().fromJson(jsonElement, BaseResponse::class.java)
                                ?: throw JsonParseException("Empty error body")

                        if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(
                                    baseResponse.responseMessage!!,
                                    baseResponse.responseCode
                            )
                        } else {
                            // Any other error body is shown with code 500, whatever the HTTP
                            // status. For example, a 400 reply whose errorList has two entries
                            // shows only the first entry's message with 500. An empty or absent
                            // list shows responseMessage with 500.
                            if (baseResponse.errorList != null) {
                                if (baseResponse.errorList.size > 0) {
                                    mView!!.showError(
                                            baseResponse.errorList[0].errorMessage,
                                            500
                                    )
                                } else {
                                    mView!!.showError(
                                            baseResponse.responseMessage.toString(),
                                            500
                                    )
                                }
                            } else {
                                mView!!.showError(
                                        baseResponse.responseMessage.toString(),
                                        500
                                )
                            }
                        }
                    } catch (exception: JsonParseException) {
                        // Malformed JSON raises JsonSyntaxException, a subclass of
                        // JsonParseException, so it is caught here along with the empty-body case.
                        // The exception's message is what gets passed to showError.
                        mView!!.showError(
                                exception.message.toString(), 500
                        )
                    }

                }
            }
        })
    }

}
