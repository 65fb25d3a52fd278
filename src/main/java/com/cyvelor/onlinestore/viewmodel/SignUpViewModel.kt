/*
 * Drives the sign-up screen: submits a SignUpRequest and loads the lists of states and townships
 * that the form needs, passing each result to an attached SignUpView. All three calls follow the
 * same pattern. They queue a Retrofit request through RestClient's API service and send success
 * data to a view method named for that call. Errors, invalid sessions and network failures go to
 * showError, showInvalidSession and showNetworkFailed. The three requests are independent and
 * share only mView, so their callbacks may arrive in any order and each one updates the same view.
 * setView has to run before any callback fires.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.SignUpRequest
import com.cyvelor.onlinestore.network.request.TownshipRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.LoginResponse
import com.cyvelor.onlinestore.network.response.StatesResponse
import com.cyvelor.onlinestore.network.response.TownshipResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.SignUpView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no request state of its own; each public method starts one network call, and repeated
 * calls each deliver their own callback.
 */
class SignUpViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Shared by all three callbacks and dereferenced with !! in each, so it must be set before any
     * of them completes.
     */
    var mView: SignUpView? = null

    fun setView(signUpView: SignUpView) {
        this.mView = signUpView
    }

    /**
     * The request object is sent as-is; any validation of its fields happens before this call or
     * on the server.
     */
    fun signUp(request: SignUpRequest) {


        RestClient.getApiService().signUp(request).enqueue(object : Callback<LoginResponse> {
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                mView!!.showNetworkFailed()
            }

            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {

                // HTTP 2xx means the body deserialized as LoginResponse; its responseCode then
                // chooses the view method.
                if (response.isSuccessful) {
                    val response = response.body()!!
                    // No invalid-session branch exists here, so an INVALID_SESSION_CODE in a
                    // successful sign-up body goes to else and is shown as a plain error.
                    when (response.responseCode) {
                        Constants.API_SUCCESS_CODE -> {
                            mView!!.showSignUpSuccess(response)
                        }
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                // A null errorList, or an exception while showing the error, shows
                                // responseMessage instead.
                                if (response.errorList != null) {
                                    // Only the first server error is shown; for example, errorList
                                    // ["Email taken", "Weak password"] displays "Email taken" with
                                    // API_MULTI_ERROR_CODE.
                                    if (response.errorList.size > 0) {
                                        mView!!.showError(response.errorList[0].errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    } else {
                                        mView!!.showError(response.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } else {
                                    mView!!.showError(response.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (ex: Exception) {
                                mView!!.showError(response.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        else -> {
                            // Passes the server's own code through, and requires both
                            // responseMessage and responseCode to be non-null.
                            mView!!.showError(response.responseMessage!!, response.responseCode!!)
                        }
                    }
                } else {
                    // A non-2xx reply is read from the raw error body because Retrofit does not
                    // convert it to LoginResponse.
                    val parser = JsonParser()
                    val jsonResponse: String

                    try {
                        jsonResponse = response.errorBody()!!.string()
                        val jElement = parser.parse(jsonResponse)
                        // Parsed as BaseResponse rather than LoginResponse, so only the common
                        // fields (code, message, error list) are available on this path.
                        val errResponse = Gson().fromJson(jElement, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")

                        // On this path an invalid session is recognized by the code inside the
                        // error body, not by the HTTP status.
                        if (errResponse.responseCode == Constants.INVALID_SESSION_CODE)
                            mView!!.showInvalidSession(errResponse.responseMessage!!, errResponse.responseCode!!)
                        else {
                            if (errResponse.errorList != null) {
                                if (errResponse.errorList.size > 0) {
                                    // The view always gets 500 here, even when the body had its
                                    // own responseCode, so the view cannot tell error-body codes
                                    // apart.
                                    mView!!.showError(errResponse.errorList[0].errorMessage, 500)
                                } else {
                                    mView!!.showError(errResponse.responseMessage.toString(), 500)
                                }
                            } else {
                                mView!!.showError(errResponse.responseMessage.toString(), 500)
                            }
                        }
                    } catch (e: JsonParseException) {
                        // Catches both syntax errors from the parser and the empty-body case
                        // raised above, and shows the exception text.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }
        })
    }

    /**
     * Takes no parameters; the full list of states comes back through showStateList, which is a
     * prerequisite for choosing a township.
     */
    fun loadAllState() {
        RestClient.getApiService().getAllState().enqueue(object : Callback<StatesResponse> {
            override fun onFailure(call: Call<StatesResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }

            override fun onResponse(call: Call<StatesResponse>, response: Response<StatesResponse>) {

                // Same two-layer handling as signUp: HTTP success first, then the body's
                // responseCode.
                if (response.isSuccessful) {
                    val response = response.body()!!

                    // Unlike signUp, this when has a separate invalid-session branch, so a body
                    // code of INVALID_SESSION_CODE reaches showInvalidSession.
                    when (response.responseCode) {

                        Constants.API_SUCCESS_CODE -> {
                            mView!!.showStateList(response)
                        }

                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                // A null errorList, or an exception while showing the error, shows
                                // responseMessage instead; an empty list also falls back to it.
                                if (response.errorList != null) {
                                    if (response.errorList.size > 0) {
                                        mView!!.showError(response.errorList[0].errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    } else {
                                        mView!!.showError(response.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } else {
                                    mView!!.showError(response.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (ex: Exception) {
                                mView!!.showError(response.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        // Both fields are forced non-null; the server is expected to send a
                        // message and code with this status.
                        Constants.INVALID_SESSION_CODE -> {
                            mView!!.showInvalidSession(response.responseMessage!!, response.responseCode!!)
                        }
                        else -> {
                            // Unknown codes are shown with the server's code, unlike the fixed 500
                            // used for non-2xx replies.
                            mView!!.showError(response.responseMessage!!, response.responseCode!!)
                        }
                    }

                } else {
                    // Error-body handling is identical to signUp's, including the BaseResponse
                    // shape and the fixed code 500.
                    val parser = JsonParser()
                    val jsonResponse: String

                    try {
                        jsonResponse = response.errorBody()!!.string()
                        val jElement = parser.parse(jsonResponse)
                        // An empty or JSON-null body yields null from Gson, which the elvis
                        // converts into the exception handled below.
                        val errResponse = Gson().fromJson(jElement, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")

                        if (errResponse.responseCode == Constants.INVALID_SESSION_CODE)
                            mView!!.showInvalidSession(errResponse.responseMessage!!, errResponse.responseCode!!)
                        else {
                            if (errResponse.errorList != null) {
                                if (errResponse.errorList.size > 0) {
                                    // For example, an error body with errorList
                                    // [{"errorMessage":"Server busy"}] shows "Server busy" with
                                    // 500.
                                    mView!!.showError(errResponse.errorList[0].errorMessage, 500)
                                } else {
                                    mView!!.showError(errResponse.responseMessage.toString(), 500)
                                }
                            } else {
                                mView!!.showError(errResponse.responseMessage.toString(), 500)
                            }
                        }
                    } catch (e: JsonParseException) {
                        // The message comes from the exception, for example "Empty error body"
                        // when Gson returned null.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }
        })
    }

    /**
     * Townships are requested per TownshipRequest, so each call replaces what the view shows
     * through showTownshipList with the result for that request.
     */
    fun loadTownship(request: TownshipRequest) {
        RestClient.getApiService().getTownships(request).enqueue(object : Callback<TownshipResponse> {
            override fun onFailure(call: Call<TownshipResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }

            override fun onResponse(call: Call<TownshipResponse>, response: Response<TownshipResponse>) {

                if (response.isSuccessful) {
                    // Every callback in this class uses the same success dispatch; here the
                    // payload is a TownshipResponse.
                    val response = response.body()!!

                    when (response.responseCode) {

                        Constants.API_SUCCESS_CODE -> {
                            mView!!.showTownshipList(response)
                        }

                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                // Same fallback chain: first error message, else responseMessage,
                                // else (on any exception) responseMessage again.
                                if (response.errorList != null) {
                                    if (response.errorList.size > 0) {
                                        mView!!.showError(response.errorList[0].errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    } else {
                                        mView!!.showError(response.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                } else {
                                    mView!!.showError(response.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (ex: Exception) {
                                mView!!.showError(response.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        // An expired or invalid session in a successful reply is shown with the
                        // server's message and code.
                        Constants.INVALID_SESSION_CODE -> {
                            mView!!.showInvalidSession(response.responseMessage!!, response.responseCode!!)
                        }
                        else -> {
                            mView!!.showError(response.responseMessage!!, response.responseCode!!)
                        }
                    }

                } else {
                    val parser = JsonParser()
                    val jsonResponse: String

                    try {
                        // The error body is read to a string once and then parsed.
                        jsonResponse = response.errorBody()!!.string()
                        val jElement = parser.parse(jsonResponse)
                        // Null from Gson takes the same path as unparseable JSON.
                        val errResponse = Gson().fromJson(jElement, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")

                        if (errResponse.responseCode == Constants.INVALID_SESSION_CODE)
                            mView!!.showInvalidSession(errResponse.responseMessage!!, errResponse.responseCode!!)
                        else {
                            if (errResponse.errorList != null) {
                                if (errResponse.errorList.size > 0) {
                                    // The fixed 500 replaces the real HTTP status on every non-2xx
                                    // township reply.
                                    mView!!.showError(errResponse.errorList[0].errorMessage, 500)
                                } else {
                                    mView!!.showError(errResponse.responseMessage.toString(), 500)
                                }
                            } else {
                                mView!!.showError(errResponse.responseMessage.toString(), 500)
                            }
                        }
                    } catch (e: JsonParseException) {
                        // Parse failures show the exception message rather than a server-supplied
                        // one.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }
        })
    }
}
