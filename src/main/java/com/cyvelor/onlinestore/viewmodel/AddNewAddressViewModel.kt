/*
 * Backs the add-address screen with three independent server calls: the full state list, townships
 * for a TownshipRequest, and saving a new delivery address. Each call follows the same path. The
 * request is enqueued through the shared REST client, and the result becomes one view call: a
 * specific success callback, showInvalidSession, showError or showNetworkFailed. Success bodies
 * are dispatched on responseCode, and non-2xx bodies are decoded as a BaseResponse. The methods
 * share only mView, which setView must fill first. They can be called in any order, and
 * overlapping calls report back in whatever order their replies arrive.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.AddDeliveryAddressRequest
import com.cyvelor.onlinestore.network.request.TownshipRequest
import com.cyvelor.onlinestore.network.response.AddDeliveryAddressResponse
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.StatesResponse
import com.cyvelor.onlinestore.network.response.TownshipResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.AddNewAddressView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddNewAddressViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Read with !! by every callback in the three loaders; a null here when a reply arrives makes
     * that callback throw.
     */
    var mView: AddNewAddressView? = null

    fun setView(
        view: AddNewAddressView
    ) {
        this.mView = view
    }

    /**
     * Fetches townships for the given request; on success the whole TownshipResponse is passed to
     * showTownshipList without filtering.
     */
    fun loadTownship(request: TownshipRequest) {
        // Nothing is returned; the outcome reaches the view only through one of the two callbacks
        // below.
        RestClient.getApiService().getTownships(request).enqueue(object : Callback<TownshipResponse> {
            override fun onFailure(call: Call<TownshipResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                // Covers failures where no usable reply exists, so no server message is available
                // to show.
                mView!!.showNetworkFailed()
            }

            override fun onResponse(call: Call<TownshipResponse>, response: Response<TownshipResponse>) {
                if (response.isSuccessful) {
                    // A 2xx status is assumed to carry a body; an empty one makes !! throw here.
                    val townshipResponse = response.body()!!
                    // 1: success, 1000: validation errors in errorList, 1001: session expired
                    when (townshipResponse.responseCode) {
                        // responseMessage is asserted non-null here, while the multi-error branch
                        // tolerates a null one through toString().
                        Constants.API_FAILED_CODE -> mView!!.showError(townshipResponse.responseMessage!!, townshipResponse.responseCode)
                        Constants.INVALID_SESSION_CODE -> {
                            mView!!.showInvalidSession(townshipResponse.responseMessage!!, townshipResponse.responseCode)
                        }
                        Constants.API_SUCCESS_CODE -> mView!!.showTownshipList(townshipResponse)
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                // For code 1000, a null or empty errorList falls back to
                                // responseMessage, and a non-empty list shows only its first
                                // message.
                                if ( townshipResponse.errorList != null ) {
                                    if ( townshipResponse.errorList.size > 0 ){
                                        mView!!.showError((townshipResponse.errorList.get(0)).errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    } else {
                                        mView!!.showError(townshipResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)

                                    }
                                } else {
                                    mView!!.showError(townshipResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                // Catches anything thrown while reading errorList and shows
                                // responseMessage instead; a null message appears as the text
                                // "null".
                                mView!!.showError(townshipResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        else -> mView!!.showError(townshipResponse.responseMessage!!, townshipResponse.responseCode)
                    }
                } else {
                    // Non-2xx responses carry a BaseResponse in the error body
                    val parser = JsonParser()
                    try {
                        val errorBody = response.errorBody()!!
                        // string() consumes the error body, so it must be read only once per
                        // reply.
                        val json = parser.parse(errorBody.string())
                        val gson = Gson()
                        // The elvis throw turns a JSON null body into a JsonParseException that
                        // the catch below reports; for example, an error body of null ends as
                        // showError("Empty error body", 500).
                        val baseResponse = gson.fromJson(json, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        // Session expiry is checked before errorList, so a body with
                        // INVALID_SESSION_CODE and a filled errorList still goes to
                        // showInvalidSession.
                        if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(baseResponse.responseMessage!!, baseResponse.responseCode)
                        } else if (baseResponse.errorList != null) {
                            if ( baseResponse.errorList.size > 0 ){
                                // Non-session errors report 500 regardless of the actual HTTP
                                // status; with an errorList of three entries, only the first
                                // message is shown.
                                mView!!.showError((baseResponse.errorList.get(0)).errorMessage, 500)
                            } else {
                                mView!!.showError(baseResponse.responseMessage.toString(), 500)
                            }
                        } else {
                            mView!!.showError(baseResponse.responseMessage.toString(), 500)
                        }
                    } catch (e: JsonParseException) {
                        // Only parse errors are caught; the message shown is the exception's own
                        // text.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }
        })
    }

    /**
     * Requests every state without parameters; the handling matches loadTownship branch for
     * branch, and only the success callback and response type differ.
     */
    fun loadAllState() {
        RestClient.getApiService().getAllState().enqueue(object : Callback<StatesResponse> {
            override fun onFailure(call: Call<StatesResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                // The same network-failure path as the other loaders, so the view cannot tell
                // which request failed.
                mView!!.showNetworkFailed()
            }

            override fun onResponse(call: Call<StatesResponse>, response: Response<StatesResponse>) {
                if (response.isSuccessful) {
                    val statesResponse = response.body()!!
                    // 1: success, 1000: validation errors in errorList, 1001: session expired
                    when (statesResponse.responseCode) {
                        Constants.API_FAILED_CODE -> mView!!.showError(statesResponse.responseMessage!!, statesResponse.responseCode)
                        Constants.INVALID_SESSION_CODE -> {
                            mView!!.showInvalidSession(statesResponse.responseMessage!!, statesResponse.responseCode)
                        }
                        // The complete StatesResponse goes to showStateList unchanged.
                        Constants.API_SUCCESS_CODE -> mView!!.showStateList(statesResponse)
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                // Uses the same code 1000 handling as the township load: only the
                                // first message is shown for a non-empty errorList.
                                if ( statesResponse.errorList != null ) {
                                    if ( statesResponse.errorList.size > 0 ){
                                        mView!!.showError((statesResponse.errorList.get(0)).errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    } else {
                                        mView!!.showError(statesResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)

                                    }
                                } else {
                                    mView!!.showError(statesResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                // Falls back to responseMessage when reading errorList throws; a
                                // null message shows as "null".
                                mView!!.showError(statesResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        else -> mView!!.showError(statesResponse.responseMessage!!, statesResponse.responseCode)
                    }
                } else {
                    // Non-2xx responses carry a BaseResponse in the error body
                    val parser = JsonParser()
                    try {
                        val errorBody = response.errorBody()!!
                        // Consumes the error body; it cannot be read again afterwards.
                        val json = parser.parse(errorBody.string())
                        val gson = Gson()
                        // A JSON null body is converted into the "Empty error body" parse
                        // exception, which is shown with 500.
                        val baseResponse = gson.fromJson(json, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            // Session handling takes priority over any error list in the same
                            // body.
                            mView!!.showInvalidSession(baseResponse.responseMessage!!, baseResponse.responseCode)
                        } else if (baseResponse.errorList != null) {
                            if ( baseResponse.errorList.size > 0 ){
                                mView!!.showError((baseResponse.errorList.get(0)).errorMessage, 500)
                            } else {
                                mView!!.showError(baseResponse.responseMessage.toString(), 500)
                            }
                        } else {
                            mView!!.showError(baseResponse.responseMessage.toString(), 500)
                        }
                    } catch (e: JsonParseException) {
                        // Malformed JSON in the error body surfaces the parser's message with code
                        // 500.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }
        })
    }

    /**
     * Submits a new delivery address; on success the view receives the full
     * AddDeliveryAddressResponse, and validation failures surface one message at a time.
     */
    fun addNewAddress(request: AddDeliveryAddressRequest) {
        RestClient.getApiService().addDeliveryAddress(request).enqueue(object : Callback<AddDeliveryAddressResponse> {
            override fun onFailure(call: Call<AddDeliveryAddressResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }

            override fun onResponse(call: Call<AddDeliveryAddressResponse>, response: Response<AddDeliveryAddressResponse>) {
                if (response.isSuccessful) {
                    val addDeliveryAddressResponse = response.body()!!
                    // 1: success, 1000: validation errors in errorList, 1001: session expired
                    when (addDeliveryAddressResponse.responseCode) {
                        // API_FAILED_CODE shows the server's message with its own code, not with
                        // API_MULTI_ERROR_CODE.
                        Constants.API_FAILED_CODE -> mView!!.showError(addDeliveryAddressResponse.responseMessage!!, addDeliveryAddressResponse.responseCode)
                        Constants.INVALID_SESSION_CODE -> {
                            mView!!.showInvalidSession(addDeliveryAddressResponse.responseMessage!!, addDeliveryAddressResponse.responseCode)
                        }
                        // Only this branch reports a saved address; every other code leaves the
                        // view with an error or session message.
                        Constants.API_SUCCESS_CODE -> mView!!.addDeliveryAddressResponse(addDeliveryAddressResponse)
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                // A null or empty errorList falls back to responseMessage; a
                                // non-empty list shows only its first errorMessage, so an
                                // errorList of two messages shows just the first.
                                if ( addDeliveryAddressResponse.errorList != null ) {
                                    if ( addDeliveryAddressResponse.errorList.size > 0 ){
                                        mView!!.showError((addDeliveryAddressResponse.errorList.get(0)).errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    } else {
                                        mView!!.showError(addDeliveryAddressResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)

                                    }
                                } else {
                                    mView!!.showError(addDeliveryAddressResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                // Any exception while reading errorList yields responseMessage,
                                // rendered as "null" when it is missing.
                                mView!!.showError(addDeliveryAddressResponse.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        else -> mView!!.showError(addDeliveryAddressResponse.responseMessage!!, addDeliveryAddressResponse.responseCode)
                    }
                } else {
                    // Non-2xx responses carry a BaseResponse in the error body
                    val parser = JsonParser()
                    try {
                        val errorBody = response.errorBody()!!
                        // Parses the consumed error body text; invalid JSON throws
                        // JsonParseException, which is caught below.
                        val json = parser.parse(errorBody.string())
                        val gson = Gson()
                        // Gson's null result for a JSON null body becomes a JsonParseException
                        // with the text "Empty error body".
                        val baseResponse = gson.fromJson(json, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        // An invalid session passes the body's own responseCode, while the other
                        // branches below pass 500.
                        if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(baseResponse.responseMessage!!, baseResponse.responseCode)
                        } else if (baseResponse.errorList != null) {
                            if ( baseResponse.errorList.size > 0 ){
                                mView!!.showError((baseResponse.errorList.get(0)).errorMessage, 500)
                            } else {
                                mView!!.showError(baseResponse.responseMessage.toString(), 500)
                            }
                        } else {
                            mView!!.showError(baseResponse.responseMessage.toString(), 500)
                        }
                    } catch (e: JsonParseException) {
                        // Reports parse failures as 500; other exceptions are not caught by this
                        // handler.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }
        })
    }
}
