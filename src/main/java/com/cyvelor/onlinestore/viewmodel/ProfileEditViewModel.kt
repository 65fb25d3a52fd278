/*
 * Fetches a customer's profile and submits profile edits over Retrofit, then reports each outcome
 * to an attached ProfileEditView. The view is kept in mView and set through setView. Both request
 * methods read mView from asynchronous callbacks, so setView must run before either response
 * arrives. Each callback follows one of three paths: a 2xx body is dispatched on its responseCode,
 * a non-2xx error body is parsed by hand into BaseResponse with Gson, and a transport failure ends
 * in showNetworkFailed. The two methods branch the same way and differ only in the endpoint, the
 * response type and the success callback.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.models.ErrorVO
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.GetProfileRequest
import com.cyvelor.onlinestore.network.request.UpdateCustomerRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.ProfileEditResponse
import com.cyvelor.onlinestore.network.response.ProfileResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.ProfileEditView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no request state between calls. Each load method builds its own Call, so several requests
 * can be in flight at once, and their callbacks reach the view in whatever order the server
 * answers.
 */
class ProfileEditViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Every dereference in the callbacks uses !!, except the two multi-error catch blocks, which
     * use ?. So a response delivered while this is null throws a NullPointerException inside the
     * callback.
     */
    var mView: ProfileEditView? = null

    /**
     * Replaces any earlier view, and nothing in this class sets it back to null.
     */
    fun setView(view: ProfileEditView) {
        mView = view
    }

    /**
     * Asks the server for the customer details described by request and returns at once. The
     * result arrives later through the anonymous Callback.
     */
    fun loadProfileInfo(request: GetProfileRequest) {
        val restService = RestClient.getApiService()
        // Retrofit invokes exactly one of onResponse or onFailure for each enqueued Call.
        val call = restService.getDetailCustomer(request)
        call.enqueue(object: Callback<ProfileResponse> {
            override fun onResponse(call: Call<ProfileResponse>, response: Response<ProfileResponse>) {
                // isSuccessful means an HTTP status from 200 to 299. Only then is the body
                // converted to ProfileResponse; any other status carries its payload in errorBody.
                if (response.isSuccessful) {
                    // Assumes a 2xx response always has a body, because a null body makes !!
                    // throw.
                    val detailResponse : ProfileResponse = response.body()!!
                    // Dispatches on the application-level code inside the body, which is separate
                    // from the HTTP status.
                    when (detailResponse.responseCode) {
                        // success
                        Constants.API_SUCCESS_CODE -> {
                            mView!!.showProfileData(detailResponse)
                        }
                        Constants.API_FAILED_CODE -> {
                            // For this code responseMessage must be non-null. The multi-error case
                            // below tolerates null by using toString instead.
                            mView!!.showError(detailResponse.responseMessage!!, detailResponse.responseCode)
                        }
                        // invalid session
                        Constants.INVALID_SESSION_CODE -> {
                            mView!!.showInvalidSession(detailResponse.responseMessage!!, detailResponse.responseCode)
                        }
                        // invalid parameter
                        Constants.API_MULTI_ERROR_CODE -> {
                            // If errorList is null the response message is shown. Any exception in
                            // this block, including a failed cast to ErrorVO, is reported to the
                            // view as an error.
                            try {
                                val errorList = detailResponse.errorList
                                if (errorList != null) {
                                    // For example, if errorList holds "Name required" and "Phone
                                    // invalid", only "Name required" is shown. An empty list falls
                                    // back to responseMessage.
                                    if (errorList.size > 0) {
                                        mView!!.showError(errorList[0].errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    }
                                    else {
                                        // Calling toString on a null responseMessage gives the
                                        // text "null" rather than throwing.
                                        mView!!.showError(detailResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                }
                                else {
                                    mView!!.showError(detailResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            }
                            catch (e: Exception) {
                                mView?.showError(e.message.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        else -> {
                            // Any code not matched above is shown as a plain error, keeps its own
                            // code, and needs a non-null message.
                            mView!!.showError(detailResponse.responseMessage!!, detailResponse.responseCode)
                        }
                    }
                }
                else {
                    // Non-2xx path: Retrofit does not convert error bodies, so the JSON is parsed
                    // here into the shared BaseResponse shape.
                    val jsonParser = JsonParser()
                    try {
                        // Malformed JSON raises JsonSyntaxException, a subclass of
                        // JsonParseException, so it reaches the catch below carrying the parser's
                        // message.
                        val jsonObject = jsonParser.parse(response.errorBody()!!.string()) as JsonElement
                        val gson = Gson()
                        // An empty body parses to JSON null, for which fromJson returns null. The
                        // throw sends that case to the same catch, so the view shows "Empty error
                        // body".
                        val errorResponse = gson.fromJson(jsonObject, BaseResponse::class.java) ?: throw JsonParseException("Empty error body")
                        // An invalid session is also recognised in an error body. The view
                        // therefore reacts to it whether the server sends it with a 2xx or an
                        // error status.
                        if (errorResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(errorResponse.responseMessage!!, errorResponse.responseCode)
                        }
                        else {
                            if (errorResponse.errorList != null) {
                                if (errorResponse.errorList!!.size > 0) {
                                    // Every non-session error on this path is reported with code
                                    // 500, whatever the HTTP status or the body's responseCode.
                                    // For example, a 404 whose errorList starts with "Not found"
                                    // produces showError("Not found", 500).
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
                        // Only JSON parse failures, including the empty-body throw above, are
                        // caught here. The exception message becomes the text shown to the user.
                        mView!!.showError(ex.message.toString(), 500)
                    }
                }

            }

            // Runs when no HTTP response was obtained, such as a connection error, or when
            // building the request or reading the response threw.
            override fun onFailure(call: Call<ProfileResponse>, t: Throwable) {
                // Logged under the tag "Throwable" before the view is told. A null message is
                // logged as "null".
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }

        })
    }

    /**
     * Sends the edited customer data and reports the server's verdict. The branching mirrors
     * loadProfileInfo, except that success calls showUpdateProfile with a ProfileEditResponse.
     */
    fun loadUpdateCustomer(request: UpdateCustomerRequest) {
        val restService = RestClient.getApiService()
        val call = restService.updateCustomer(request)
        call.enqueue(object: Callback<ProfileEditResponse> {
            override fun onResponse(call: Call<ProfileEditResponse>, response: Response<ProfileEditResponse>) {
                if (response.isSuccessful) {
                    // As above, a 2xx response is assumed to carry a body.
                    val profileResponse : ProfileEditResponse = response.body()!!
                    when (profileResponse.responseCode) {
                        // success
                        Constants.API_SUCCESS_CODE -> {
                            mView!!.showUpdateProfile(profileResponse)
                        }
                        Constants.API_FAILED_CODE -> {
                            mView!!.showError(profileResponse.responseMessage!!, profileResponse.responseCode)
                        }
                        // invalid session
                        Constants.INVALID_SESSION_CODE -> {
                            mView!!.showInvalidSession(profileResponse.responseMessage!!, profileResponse.responseCode)
                        }
                        // invalid parameter
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                val errorList = profileResponse.errorList
                                if (errorList != null) {
                                    // Only the first entry of a non-empty errorList reaches the
                                    // view, and the rest are dropped.
                                    if (errorList.size > 0) {
                                        mView!!.showError(errorList[0].errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    }
                                    else {
                                        mView!!.showError(profileResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                }
                                else {
                                    mView!!.showError(profileResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            }
                            catch (e: Exception) {
                                // Shows the exception's own message, whereas
                                // PromotionDetailViewModel shows the response message at the same
                                // point.
                                mView?.showError(e.message.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        else -> {
                            mView!!.showError(profileResponse.responseMessage!!, profileResponse.responseCode)
                        }
                    }
                }
                else {
                    val jsonParser = JsonParser()
                    try {
                        // Non-2xx path. The error body is parsed by hand, and malformed JSON lands
                        // in the JsonParseException catch.
                        val jsonObject = jsonParser.parse(response.errorBody()!!.string()) as JsonElement
                        val gson = Gson()
                        // A JSON-null document, such as an empty body, becomes the "Empty error
                        // body" message through this throw.
                        val errorResponse = gson.fromJson(jsonObject, BaseResponse::class.java) ?: throw JsonParseException("Empty error body")
                        if (errorResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(errorResponse.responseMessage!!, errorResponse.responseCode)
                        }
                        else {
                            if (errorResponse.errorList != null) {
                                if (errorResponse.errorList!!.size > 0) {
                                    // Code 500 is fixed here for every non-session failure read
                                    // from an error body.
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
                        // Reports parse failures with the exception text and code 500.
                        mView!!.showError(ex.message.toString(), 500)
                    }
                }

            }

            override fun onFailure(call: Call<ProfileEditResponse>, t: Throwable) {
                // Logs the failure under the tag "Throwable", then asks the view to show its
                // network-failure state.
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }

        })
    }
}
