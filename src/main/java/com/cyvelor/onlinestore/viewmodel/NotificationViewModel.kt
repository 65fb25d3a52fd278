/*
 * Loads the notification list from the server and hands each outcome to an attached
 * NotificationView. setView stores the view in mView, and loadNotificationList then enqueues an
 * asynchronous call. Its callback picks one view method: showNotificationList on success,
 * showInvalidSession for a session failure, showError for server-reported or HTTP errors, and
 * showNetworkFailed when no response arrives. setView must run before the callback fires, because
 * every branch dereferences mView with !!.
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
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.NotificationResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.NotificationView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Target of every callback; it is null until setView is called, and this class never clears
     * it.
     */
    var mView: NotificationView? = null

    fun setView(view: NotificationView) {
        mView = view
    }

    /**
     * Returns before the request finishes; the outcome arrives later through exactly one of
     * onResponse or onFailure below.
     */
    fun loadNotificationList() {
        val call: Call<NotificationResponse> = RestClient.getApiService().getNotiList()
        call.enqueue(object : Callback<NotificationResponse?> {
            override fun onResponse(call: Call<NotificationResponse?>, response: Response<NotificationResponse?>) {
                if (response.isSuccessful) {
                    val uploadProfileResponse = response.body()
                    // 1 = success, 1001 = invalid session, 1000 = errors in errorList
                    when (uploadProfileResponse!!.responseCode) {
                        Constants.API_SUCCESS_CODE -> {
                            mView!!.showNotificationList(uploadProfileResponse)
                        }
                        Constants.INVALID_SESSION_CODE -> {
                            mView!!.showInvalidSession(uploadProfileResponse.responseMessage!!, uploadProfileResponse.responseCode)
                        }
                        // Only the first entry of errorList is shown; an empty or null list falls
                        // back to responseMessage.
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                if (uploadProfileResponse.errorList != null) {
                                    if (uploadProfileResponse.errorList!!.size > 0) {
                                        mView!!.showError(uploadProfileResponse.errorList!![0].errorMessage, uploadProfileResponse.responseCode)
                                    } else {
                                        // With an empty errorList, responseMessage.toString()
                                        // yields the text "null" when the message is absent,
                                        // whereas the !! used in the other branches would throw.
                                        mView!!.showError(uploadProfileResponse.responseMessage.toString(), uploadProfileResponse.responseCode)
                                    }
                                } else {
                                    mView!!.showError(uploadProfileResponse.responseMessage.toString(), uploadProfileResponse.responseCode)
                                }
                            } catch (e: Exception) {
                                // Any exception in the block above ends here, including one thrown
                                // by the view's showError, and the server's message is then
                                // reported with the server's code.
                                mView!!.showError(uploadProfileResponse.responseMessage.toString(), uploadProfileResponse.responseCode)
                            }
                        }
                        // API_FAILED_CODE and every unlisted code take the same path: the server's
                        // message with the server's own code.
                        Constants.API_FAILED_CODE -> {
                            mView!!.showError(uploadProfileResponse.responseMessage!!, uploadProfileResponse.responseCode)
                        }
                        else -> {
                            mView!!.showError(uploadProfileResponse.responseMessage!!, uploadProfileResponse.responseCode)
                        }
                    }
                } else {
                    // Unsuccessful HTTP responses are reported with code 500
                    val parser = JsonParser()
                    try {
                        // The raw error body is read as a string, which OkHttp allows only once.
                        // It is parsed to a JSON tree and mapped onto BaseResponse, so only the
                        // shared responseCode, responseMessage and errorList fields are consulted.
                        val jsonObject: JsonElement = parser.parse(response.errorBody()!!.string())
                        val gson = Gson()
                        val baseResponse: BaseResponse? = gson.fromJson(jsonObject, BaseResponse::class.java)
                        if (baseResponse == null) {
                            // When Gson maps the tree to null, the view gets the HTTP status text
                            // from response.message() instead of a body field.
                            mView!!.showError(response.message(), 500)
                        } else if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            // A session failure keeps the code from the body rather than 500,
                            // matching what the successful-status branch passes for the same case.
                            mView!!.showInvalidSession(baseResponse.responseMessage!!, baseResponse.responseCode)
                        } else if (baseResponse.errorList != null) {
                            if (baseResponse.errorList!!.size > 0) {
                                mView!!.showError(baseResponse.errorList!![0].errorMessage, 500)
                            } else {
                                mView!!.showError(baseResponse.responseMessage.toString(), 500)
                            }
                        } else {
                            mView!!.showError(baseResponse.responseMessage.toString(), 500)
                        }
                    } catch (e: JsonParseException) {
                        // Only JsonParseException is caught here, so the view sees the parser's
                        // message whenever the error body is not valid JSON.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            override fun onFailure(call: Call<NotificationResponse?>, t: Throwable) {
                // The throwable's message goes only to the log under the tag Throwable; the view
                // receives no detail.
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }
        })
    }
}
