/*
 * Fetches official-shop products and product sorting types through RestClient's API service and
 * passes each outcome to an attached OfficialShopProductsView. Both request methods enqueue a
 * Retrofit call and share one decision tree: a transport failure becomes showNetworkFailed, a
 * successful HTTP response is routed by its body's responseCode, and a non-successful one has its
 * error body parsed as BaseResponse. The only shared state is mView, so setView has to be called
 * before either request, because every callback dereferences it with !!. Nothing here stores
 * results; each outcome goes straight to the view.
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
import com.cyvelor.onlinestore.network.request.OfficialShopProductRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.GetProductSortingTypeListResponse
import com.cyvelor.onlinestore.network.response.OfficialShopProductsResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.OfficialShopProductsView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OfficialShopProductsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Receiver for every callback outcome; it is set through setView and never reset in this
     * class.
     */
    var mView: OfficialShopProductsView? = null

    fun setView(view: OfficialShopProductsView) {
        mView = view
    }

    /**
     * Enqueues the request and returns at once; the view learns the result later through
     * showOfficialShopProducts, showError, showInvalidSession or showNetworkFailed.
     */
    fun getOfficialShopProductList(request: OfficialShopProductRequest) {
        val call =  RestClient.getApiService().getOfficialShopProduct(request)
        call.enqueue(object : Callback<OfficialShopProductsResponse>{
            override fun onFailure(call: Call<OfficialShopProductsResponse>, t: Throwable) {
                // Reached when no HTTP response arrives at all, such as with no connection or a
                // timeout; the throwable's message is only logged, and the view gets a generic
                // network-failed signal.
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }

            override fun onResponse(
                call: Call<OfficialShopProductsResponse>,
                response: Response<OfficialShopProductsResponse>
            ) {
                // isSuccessful covers HTTP 200–299, and the body's own responseCode then decides
                // what the view sees, so a 2xx response can still end in an error or
                // invalid-session screen.
                if (response.isSuccessful) {
                    val officialShopProductResponse = response.body()!!
                    // Example: a body with the success code goes to showOfficialShopProducts,
                    // while one with the failed code or any unlisted code shows its
                    // responseMessage together with that same code.
                    when (officialShopProductResponse.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.showOfficialShopProducts(officialShopProductResponse)
                        // Shows the first server error message if the list has entries, otherwise
                        // the general response message, also when errorList is null.
                        Constants.API_MULTI_ERROR_CODE -> try {
                            if (officialShopProductResponse.errorList != null) {
                                if (officialShopProductResponse.errorList!!.size > 0) {
                                    mView!!.showError(
                                        officialShopProductResponse.errorList!!.get(0).errorMessage,
                                        officialShopProductResponse.responseCode!!
                                    )
                                } else {
                                    mView!!.showError(
                                        officialShopProductResponse.responseMessage.toString(),
                                        officialShopProductResponse.responseCode!!
                                    )
                                }
                            } else {
                                mView!!.showError(
                                    officialShopProductResponse.responseMessage.toString(),
                                    officialShopProductResponse.responseCode!!
                                )
                            }
                        } catch (e: Exception) {
                            // Any exception thrown inside the branch above lands here and falls
                            // back to the general response message.
                            mView!!.showError(
                                officialShopProductResponse.responseMessage.toString(),
                                officialShopProductResponse.responseCode!!
                            )
                        }

                        // The invalid-session code goes to showInvalidSession instead of
                        // showError, which keeps an expired session apart from ordinary errors.
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(
                            officialShopProductResponse.responseMessage!!,
                            officialShopProductResponse.responseCode!!
                        )
                        Constants.API_FAILED_CODE -> mView!!.showError(
                            officialShopProductResponse.responseMessage!!,
                            officialShopProductResponse.responseCode!!
                        )


                        else -> mView!!.showError(
                            officialShopProductResponse.responseMessage!!,
                            officialShopProductResponse.responseCode!!
                        )
                    }
                } else {
                    // On the non-2xx path the raw error body is parsed as JSON and mapped onto
                    // BaseResponse, and every message below except the invalid-session one is
                    // reported with the fixed code 500, whatever the real HTTP status was.
                    val errorBaseResponse: BaseResponse
                    val parser = JsonParser()

                    try {
                        // string() reads and consumes the error body, so it can be read only once;
                        // malformed JSON makes Gson throw JsonSyntaxException, a subclass of
                        // JsonParseException, which the catch below handles.
                        val element = parser.parse(response.errorBody()!!.string())

                        // fromJson returns null when the parsed element is JSON null, as for an
                        // empty body, and the elvis turns that into a JsonParseException so the
                        // catch shows the empty-body text.
                        errorBaseResponse = Gson().fromJson(element, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        var errorVOList: List<ErrorVO>?
                        errorVOList = errorBaseResponse.errorList

                        // Order matters: the invalid-session code wins even when an errorList is
                        // present. Otherwise a list with entries shows its first one (with two
                        // entries, only errorList[0] appears), and an empty or null list falls
                        // back to responseMessage.
                        when {
                            errorBaseResponse.responseCode == Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(
                                errorBaseResponse.responseMessage!!,
                                errorBaseResponse.responseCode!!
                            )
                            errorVOList != null -> {
                                if (errorVOList.size > 0) {
                                    mView!!.showError(
                                        errorVOList[0].errorMessage,
                                        500
                                    )
                                } else {
                                    mView!!.showError(
                                        errorBaseResponse.responseMessage.toString(),
                                        500
                                    )
                                }
                            }
                            else -> mView!!.showError(
                                errorBaseResponse.responseMessage.toString(),
                                500
                            )
                        }
                    } catch (e: JsonParseException) {
                        // Only JsonParseException is caught, so the text shown is either the
                        // parser's description or the empty-body message.
                        mView!!.showError(
                            e.message.toString(),
                            500
                        )
                    }
                }
            }

        })
    }

    /**
     * Follows the same flow as getOfficialShopProductList against the sorting-type endpoint, with
     * success going to showSortingTypeList. The error handling is duplicated line for line, so a
     * change to one method's handling usually has to be repeated in the other.
     */
    fun getSortingTypeList() {
        val call =  RestClient.getApiService().getSortingTypeList()
        call.enqueue(object : Callback<GetProductSortingTypeListResponse>{
            override fun onFailure(call: Call<GetProductSortingTypeListResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }

            override fun onResponse(
                call: Call<GetProductSortingTypeListResponse>,
                response: Response<GetProductSortingTypeListResponse>
            ) {
                if (response.isSuccessful) {
                    val sortingTypeResponse = response.body()!!
                    when (sortingTypeResponse.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.showSortingTypeList(sortingTypeResponse)
                        // Multi-error case: the first errorList message if the list has entries,
                        // otherwise responseMessage; an exception in the branch falls back to
                        // responseMessage as well.
                        Constants.API_MULTI_ERROR_CODE -> try {
                            if (sortingTypeResponse.errorList != null) {
                                if (sortingTypeResponse.errorList!!.size > 0) {
                                    mView!!.showError(
                                        sortingTypeResponse.errorList!!.get(0).errorMessage,
                                        sortingTypeResponse.responseCode!!
                                    )
                                } else {
                                    mView!!.showError(
                                        sortingTypeResponse.responseMessage.toString(),
                                        sortingTypeResponse.responseCode!!
                                    )
                                }
                            } else {
                                mView!!.showError(
                                    sortingTypeResponse.responseMessage.toString(),
                                    sortingTypeResponse.responseCode!!
                                )
                            }
                        } catch (e: Exception) {
                            mView!!.showError(
                                sortingTypeResponse.responseMessage.toString(),
                                sortingTypeResponse.responseCode!!
                            )
                        }

                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(
                            sortingTypeResponse.responseMessage!!,
                            sortingTypeResponse.responseCode!!
                        )
                        Constants.API_FAILED_CODE ->mView!!.showError(
                            sortingTypeResponse.responseMessage!!,
                            sortingTypeResponse.responseCode!!
                        )

                        else -> mView!!.showError(
                            sortingTypeResponse.responseMessage!!,
                            sortingTypeResponse.responseCode!!
                        )
                    }
                } else {
                    // The error body is parsed as BaseResponse and shown with code 500, unless it
                    // carries the invalid-session code.
                    val errorBaseResponse: BaseResponse
                    val parser = JsonParser()

                    try {
                        val element = parser.parse(response.errorBody()!!.string())

                        errorBaseResponse = Gson().fromJson(element, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        var errorVOList: List<ErrorVO>?
                        errorVOList = errorBaseResponse.errorList

                        when {
                            // Checked before errorVOList, so an invalid-session body always
                            // reaches showInvalidSession.
                            errorBaseResponse.responseCode == Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(
                                errorBaseResponse.responseMessage!!,
                                errorBaseResponse.responseCode!!
                            )
                            errorVOList != null -> {
                                if (errorVOList.size > 0) {
                                    mView!!.showError(
                                        errorVOList[0].errorMessage,
                                        500
                                    )
                                } else {
                                    mView!!.showError(
                                        errorBaseResponse.responseMessage.toString(),
                                        500
                                    )
                                }
                            }
                            else -> mView!!.showError(
                                errorBaseResponse.responseMessage.toString(),
                                500
                            )
                        }
                    } catch (e: JsonParseException) {
                        mView!!.showError(
                            e.message.toString(),
                            500
                        )
                    }
                }
            }

        })
    }
}
