/*
 * Sends three address requests through RestClient's API service: listing the delivery addresses,
 * deleting one, and setting the primary one. Each outcome is reported to a MyAddressView. Each
 * public method enqueues its call and returns at once, and the reply reaches a Retrofit Callback
 * whose handling is the same for all three except for the view method called on success. A 2xx
 * reply is sorted by the responseCode in its body. A non-2xx reply has its error body parsed as a
 * BaseResponse and is shown with code 500 unless it reports an invalid session. setView must be
 * called before any request, because every callback reads mView with !!.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.AddressDeleteRequest
import com.cyvelor.onlinestore.network.request.GetDeliveryAddressRequest
import com.cyvelor.onlinestore.network.request.SetPrimaryAddressRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.GetAllDeliveryAddressResponse
import com.cyvelor.onlinestore.network.response.SetPrimaryAddressResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.MyAddressView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyAddressViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Set only by setView and never cleared here. Each callback dereferences it with !!, so a
     * reply handled while it is null throws a NullPointerException instead of reaching a view.
     */
    var mView: MyAddressView? = null

    fun setView(view: MyAddressView) {
        this.mView = view
    }

    /** TO LOAD THE DELIVERY ADDRESS LIST DETAILS **/
    fun loadDeliveryAddressList(request: GetDeliveryAddressRequest) {
        // The request runs asynchronously, and this method returns before the reply. Exactly one
        // of onFailure or onResponse runs later for it.
        RestClient.getApiService().getDeliveryAddressList(request)
                .enqueue(object : Callback<GetAllDeliveryAddressResponse> {
                    override fun onFailure(call: Call<GetAllDeliveryAddressResponse>, t: Throwable) {
                        // Only the throwable's message is logged, under the tag Throwable. The
                        // view gets no detail beyond showNetworkFailed.
                        Log.e("Throwable", t.message.toString())
                        mView!!.showNetworkFailed()
                    }

                    override fun onResponse(call: Call<GetAllDeliveryAddressResponse>, response: Response<GetAllDeliveryAddressResponse>) {
                        // isSuccessful covers HTTP 200..299 only. Such a reply still needs its
                        // responseCode checked, because every error code handled below can arrive
                        // inside a 2xx body.
                        if (response.isSuccessful) {
                            // A 2xx reply must carry a body, or !! throws here.
                            val productCategories = response.body()!!
                            // Whatever responseCode the body holds, one branch runs and makes one
                            // view call. Only API_SUCCESS_CODE hands the parsed response to the
                            // view.
                            when (productCategories.responseCode) {
                                Constants.INVALID_SESSION_CODE -> {
                                    mView!!.showInvalidSession(
                                            productCategories.responseMessage!!,
                                            productCategories.responseCode
                                    )
                                }
                                Constants.API_SUCCESS_CODE -> {
                                    // deliveryAddressList receives the whole response object
                                    // rather than an extracted list.
                                    mView!!.deliveryAddressList(productCategories)
                                }
                                // Multi-error replies show a single message with
                                // API_MULTI_ERROR_CODE. With an errorList of three entries, only
                                // entry 0's errorMessage is shown. With an empty or null list,
                                // responseMessage is shown instead.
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
                                        // Any exception while reading errorList is logged under
                                        // the tag Exception and replaced by responseMessage, so
                                        // the view still receives an error with the same code.
                                        Log.e("Exception", e.message.toString())
                                        mView!!.showError(
                                                productCategories.responseMessage.toString(),
                                                Constants.API_MULTI_ERROR_CODE
                                        )
                                    }
                                }
                                // API_FAILED_CODE and the else branch do the same thing:
                                // responseMessage is shown with the code the server sent. Both
                                // require a non-null responseMessage, or !! throws.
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
                            // A non-2xx reply has no parsed body. Its raw error body is read once
                            // as text and parsed as JSON.
                            val parser = JsonParser()
                            try {
                                val jsonElement = parser.parse(response.errorBody()!!.string())
                                // Gson yields null for empty or JSON-null input. Converting that
                                // into JsonParseException routes it to the catch below together
                                // with malformed JSON.
                                val baseResponse: BaseResponse = Gson().fromJson(jsonElement, BaseResponse::class.java)
                                        ?: throw JsonParseException("Empty error body")

                                // An invalid session is recognised from the error body as well. It
                                // reaches showInvalidSession with the server's message whatever
                                // the HTTP status was.
                                if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                                    mView!!.showInvalidSession(
                                            baseResponse.responseMessage!!,
                                            baseResponse.responseCode
                                    )
                                } else {
                                    // Every other error body is reported with the fixed code 500
                                    // rather than the real HTTP status. Example: a 404 whose body
                                    // has errorList entries shows entry 0's message with 500. With
                                    // no entries, it shows responseMessage with 500.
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
                                // JsonSyntaxException from malformed text is a subclass of
                                // JsonParseException. Both it and the empty-body case end here,
                                // and the exception's message is passed to showError with 500.
                                mView!!.showError(
                                        exception.message.toString(), 500
                                )
                            }

                        }
                    }
                })
    }

    /** TO DELETE A DELIVERY ADDRESS **/
    fun loadDeliveryAddressDelete(request: AddressDeleteRequest) {
        // Deletion uses BaseResponse as the reply type, so the success body and the error body
        // share one shape. The handling otherwise follows loadDeliveryAddressList branch for
        // branch.
        RestClient.getApiService().deleteAddress(request)
                .enqueue(object : Callback<BaseResponse> {
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        Log.e("Throwable", t.message.toString())
                        mView!!.showNetworkFailed()
                    }

                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        if (response.isSuccessful) {
                            // A 2xx delete reply must carry a body; !! throws if it is null.
                            val productCategories = response.body()!!
                            when (productCategories.responseCode) {
                                Constants.INVALID_SESSION_CODE -> {
                                    mView!!.showInvalidSession(
                                            productCategories.responseMessage!!,
                                            productCategories.responseCode
                                    )
                                }
                                Constants.API_SUCCESS_CODE -> {
                                    // deleteAddress is called only when the body's responseCode
                                    // equals API_SUCCESS_CODE. A 2xx reply with any other code
                                    // reaches one of the error branches.
                                    mView!!.deleteAddress(productCategories)
                                }
                                // As in the list request, a multi-error body shows
                                // errorList[0].errorMessage when the list has entries, else
                                // responseMessage, always with API_MULTI_ERROR_CODE.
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
                                        // The exception message is logged under the tag Exception.
                                        // Then responseMessage is reported with
                                        // API_MULTI_ERROR_CODE.
                                        Log.e("Exception", e.message.toString())
                                        mView!!.showError(
                                                productCategories.responseMessage.toString(),
                                                Constants.API_MULTI_ERROR_CODE
                                        )
                                    }
                                }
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
                            // For a failed delete, the error body is parsed exactly as for the
                            // list request. An invalid session is checked first, then the first
                            // listed error or responseMessage is shown, both with 500.
                            val parser = JsonParser()
                            try {
                                val jsonElement = parser.parse(response.errorBody()!!.string())
                                val baseResponse: BaseResponse = Gson().fromJson(jsonElement, BaseResponse::class.java)
                                        ?: throw JsonParseException("Empty error body")

                                if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                                    mView!!.showInvalidSession(
                                            baseResponse.responseMessage!!,
                                            baseResponse.responseCode
                                    )
                                } else {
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
                                // Parse failures of the delete's error body, including an empty
                                // body, are shown through the exception message with 500.
                                mView!!.showError(
                                        exception.message.toString(), 500
                                )
                            }

                        }
                    }
                })
    }

    /** TO SET THE PRIMARY ADDRESS **/
    fun setPrimaryAddress(request: SetPrimaryAddressRequest) {
        // Setting the primary address follows the same callback layout. Its success hook is
        // setPrimaryAddressResponse.
        RestClient.getApiService().setPrimaryAddress(request)
                .enqueue(object : Callback<SetPrimaryAddressResponse> {
                    override fun onFailure(call: Call<SetPrimaryAddressResponse>, t: Throwable) {
                        Log.e("Throwable", t.message.toString())
                        // Logged under the tag Throwable. The view learns only that the network
                        // call failed.
                        mView!!.showNetworkFailed()
                    }

                    override fun onResponse(call: Call<SetPrimaryAddressResponse>, response: Response<SetPrimaryAddressResponse>) {
                        if (response.isSuccessful) {
                            val productCategories = response.body()!!
                            // Example: a 2xx body whose responseCode equals INVALID_SESSION_CODE
                            // goes to showInvalidSession and never to setPrimaryAddressResponse,
                            // even though the HTTP status was successful.
                            when (productCategories.responseCode) {
                                Constants.INVALID_SESSION_CODE -> {
                                    mView!!.showInvalidSession(
                                            productCategories.responseMessage!!,
                                            productCategories.responseCode
                                    )
                                }
                                Constants.API_SUCCESS_CODE -> {
                                    mView!!.setPrimaryAddressResponse(productCategories)
                                }
                                Constants.API_MULTI_ERROR_CODE -> {
                                    try {
                                        if (productCategories.errorList != null) {
                                            // Checking size before indexing keeps errorList[0]
                                            // from throwing on an empty list. The surrounding try
                                            // catches anything else that goes wrong while reading
                                            // it.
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
                                        // Logged under the tag Exception before falling back to
                                        // responseMessage, as in the other two requests.
                                        Log.e("Exception", e.message.toString())
                                        mView!!.showError(
                                                productCategories.responseMessage.toString(),
                                                Constants.API_MULTI_ERROR_CODE
                                        )
                                    }
                                }
                                // Identical to the else branch: the server's own code and message
                                // are shown, and a null responseMessage makes the !! throw.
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
                            // The error body is read once, parsed into a BaseResponse, then split
                            // into an invalid session or a 500 error, exactly as in the other two
                            // requests.
                            val parser = JsonParser()
                            try {
                                val jsonElement = parser.parse(response.errorBody()!!.string())
                                val baseResponse: BaseResponse = Gson().fromJson(jsonElement, BaseResponse::class.java)
                                        ?: throw JsonParseException("Empty error body")

                                if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                                    mView!!.showInvalidSession(
                                            baseResponse.responseMessage!!,
                                            baseResponse.responseCode
                                    )
                                } else {
                                    // Example: an error body whose errorList is empty shows
                                    // responseMessage with 500, the same result as when errorList
                                    // is missing.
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
                                // An empty or malformed error body ends here. The
                                // JsonParseException message, such as "Empty error body", is
                                // passed on with 500.
                                mView!!.showError(
                                        exception.message.toString(), 500
                                )
                            }
                        }
                    }
                })
    }
}
