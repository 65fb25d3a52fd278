/*
 * Sends the product-list screen's API requests and reports each reply through the attached
 * ProductListView. Each public method enqueues a Retrofit call, so it returns at once and the
 * result arrives later in an anonymous Callback. Each callback splits three ways. A transport
 * failure goes to showNetworkFailed. A 2xx reply is dispatched on the responseCode inside its
 * typed body. Any other HTTP status has its raw error body parsed as BaseResponse and is reported
 * with a fixed code of 500. The only shared state is mView, which setView must fill before any
 * reply comes back.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.AddToCartRequest
import com.cyvelor.onlinestore.network.request.GetProductBySubcategoryRequest
import com.cyvelor.onlinestore.network.request.SubCategoryRequest
import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.GetProductBySubcategoryResponse
import com.cyvelor.onlinestore.network.response.GetProductSortingTypeListResponse
import com.cyvelor.onlinestore.network.response.SubCategoryResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.ProductListView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs four API calls through RestClient.getApiService() and reports every outcome to mView. Each
 * callback reads responseCode the same way: 1 passes the typed body to a success method on the
 * view, 1000 shows the first entry of errorList, 1001 signals an invalid session, and any other
 * code shows responseMessage with that code.
 */
class ProductListViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Every callback reads this when its reply arrives, not when the request was sent, so a view
     * set by a later setView also receives replies to earlier requests.
     */
    var mView: ProductListView? = null

    /**
     * Must run before the first reply comes back, because every callback dereferences mView with
     * !!.
     */
    fun setView(view: ProductListView) {
        this.mView = view
    }

    /**
     * Posts the request to getProductBySubCategory. On the success code the whole typed response
     * goes to showGetProductsBySubCategory.
     */
    fun getProductListBySubCategory(request: GetProductBySubcategoryRequest) {
        RestClient.getApiService().getProductBySubCategory(request).enqueue(object :
            Callback<GetProductBySubcategoryResponse> {
            // Retrofit calls this when no HTTP response was obtained, such as on an I/O error, or
            // when building the request or converting the reply threw, so no status or body is
            // available here.
            override fun onFailure(call: Call<GetProductBySubcategoryResponse>, t: Throwable) {
                // t.message can be null, in which case toString() logs the text "null" under the
                // tag "Throwable".
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }

            override fun onResponse(
                call: Call<GetProductBySubcategoryResponse>,
                response: Response<GetProductBySubcategoryResponse>
            ) {
                // isSuccessful covers HTTP 200 to 299 only. Within that range the app-level
                // outcome still comes from responseCode in the body, so a 200 reply can carry an
                // error.
                if (response.isSuccessful) {
                    // The body must be non-null here, since every branch of the when below reads
                    // its fields.
                    val base: GetProductBySubcategoryResponse = response.body()!!

                    // Compares responseCode for equality against the Constants values in order,
                    // and a code matching none of them falls to else.
                    when (base.responseCode) {

                        // The whole response object is passed rather than just its list, so the
                        // view reads whatever fields it needs from it.
                        Constants.API_SUCCESS_CODE -> {
                            mView!!.showGetProductsBySubCategory(base)
                        }
                        Constants.API_MULTI_ERROR_CODE -> {
                            // An exception thrown in this branch, or a null errorList, shows
                            // responseMessage instead.
                            try {
                                if (base.errorList != null) {
                                    // With several entries only the first message is shown. For an
                                    // errorList of two entries, entry 0's message goes to
                                    // showError with the multi-error code and entry 1 is not
                                    // reported.
                                    if (base.errorList!!.size > 0) {
                                        mView!!.showError(
                                            base.errorList!![0].errorMessage,
                                            Constants.API_MULTI_ERROR_CODE
                                        )
                                    } else {
                                        // responseMessage.toString() turns a null message into the
                                        // text "null" instead of throwing, unlike the !! reads in
                                        // the branches below.
                                        mView!!.showError(
                                            base.responseMessage.toString(),
                                            Constants.API_MULTI_ERROR_CODE
                                        )
                                    }

                                } else {
                                    mView!!.showError(base.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                mView!!.showError(base.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        Constants.INVALID_SESSION_CODE -> {
                            // Goes to showInvalidSession rather than showError and passes the
                            // received code through. responseMessage must be non-null here.
                            mView!!.showInvalidSession(base.responseMessage!!, base.responseCode)
                        }
                        // Makes the same call as the else branch, so a failed code and an unknown
                        // code look identical to the view.
                        Constants.API_FAILED_CODE -> {
                            mView!!.showError(base.responseMessage!!, base.responseCode)

                        }
                        else -> {
                            mView!!.showError(base.responseMessage!!, base.responseCode)
                        }
                    }


                } else {
                    // Retrofit does not run the typed converter on error bodies, so the raw text
                    // is parsed by hand into the shared BaseResponse shape instead of
                    // GetProductBySubcategoryResponse.
                    val jsonParser = JsonParser()
                    try {
                        // string() reads and closes the error body stream, so it can be consumed
                        // only once. Malformed JSON throws JsonSyntaxException, a subclass of
                        // JsonParseException, which the catch below handles.
                        val jsonElement = jsonParser.parse(response.errorBody()!!.string())
                        val gson = Gson()
                        // An empty error body parses to JsonNull, for which fromJson returns null.
                        // The elvis turns that into a JsonParseException, so the catch shows the
                        // text "Empty error body" with code 500.
                        val base: BaseResponse = gson.fromJson(jsonElement, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")

                        // This is checked before errorList, so an invalid-session code in an error
                        // body ends in showInvalidSession even when the body also lists errors.
                        if (base.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(base.responseMessage!!, base.responseCode)
                        } else if (base.errorList != null) {
                            if (base.errorList!!.size > 0) {
                                // The code is fixed at 500 whatever the HTTP status was. A 404
                                // reply whose errorList holds one entry reports that entry's
                                // message with 500.
                                mView!!.showError(
                                    base.errorList!![0].errorMessage,
                                    500
                                )
                            } else {
                                // An error body with an empty errorList falls back to
                                // responseMessage, which shows as the text "null" if the message
                                // is missing.
                                mView!!.showError(base.responseMessage.toString(), 500)
                            }
                        } else {
                            mView!!.showError(base.responseMessage.toString(), 500)

                        }
                    } catch (jsonException: JsonParseException) {
                        // Shows the parser's own message as the error text. Only
                        // JsonParseException and its subclasses are caught here.
                        mView!!.showError(jsonException.message.toString(), 500)
                    }
                }
            }
        })
    }

    /**
     * Follows the same flow as getProductListBySubCategory against getSubCategoryList. On the
     * success code the typed SubCategoryResponse goes to showSubCategoryList.
     */
    fun getSubCategories(request: SubCategoryRequest) {
        RestClient.getApiService().getSubCategoryList(request).enqueue(object :
            Callback<SubCategoryResponse> {
            override fun onFailure(call: Call<SubCategoryResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                // showNetworkFailed takes no arguments, so the view cannot tell from this call
                // alone which of the four requests failed.
                mView!!.showNetworkFailed()
            }

            override fun onResponse(
                call: Call<SubCategoryResponse>,
                response: Response<SubCategoryResponse>
            ) {
                if (response.isSuccessful) {
                    val base: SubCategoryResponse = response.body()!!

                    when (base.responseCode) {

                        Constants.API_SUCCESS_CODE -> {
                            mView!!.showSubCategoryList(base)
                        }
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                if (base.errorList != null) {
                                    if (base.errorList!!.size > 0) {
                                        mView!!.showError(
                                            base.errorList!![0].errorMessage,
                                            Constants.API_MULTI_ERROR_CODE
                                        )
                                    } else {
                                        mView!!.showError(
                                            base.responseMessage.toString(),
                                            Constants.API_MULTI_ERROR_CODE
                                        )
                                    }

                                } else {
                                    mView!!.showError(base.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                mView!!.showError(base.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        Constants.INVALID_SESSION_CODE -> {
                            mView!!.showInvalidSession(base.responseMessage!!, base.responseCode)
                        }
                        // As in the product request, this branch and else make the same showError
                        // call with the received code.
                        Constants.API_FAILED_CODE -> {
                            mView!!.showError(base.responseMessage!!, base.responseCode)

                        }
                        else -> {
                            mView!!.showError(base.responseMessage!!, base.responseCode)
                        }
                    }


                } else {
                    val jsonParser = JsonParser()
                    try {
                        // A top-level value that is not an object, such as a bare string, passes
                        // the parser but fails in fromJson with a JsonSyntaxException, and is
                        // shown through the same catch with code 500.
                        val jsonElement = jsonParser.parse(response.errorBody()!!.string())
                        val gson = Gson()
                        val base: BaseResponse = gson.fromJson(jsonElement, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")

                        // As before, an invalid-session code in the error body wins over any
                        // errorList it carries.
                        if (base.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(base.responseMessage!!, base.responseCode)
                        } else if (base.errorList != null) {
                            if (base.errorList!!.size > 0) {
                                mView!!.showError(
                                    base.errorList!![0].errorMessage,
                                    500
                                )
                            } else {
                                mView!!.showError(base.responseMessage.toString(), 500)
                            }
                        } else {
                            mView!!.showError(base.responseMessage.toString(), 500)

                        }
                    } catch (jsonException: JsonParseException) {
                        mView!!.showError(jsonException.message.toString(), 500)
                    }
                }
            }
        })
    }

    /**
     * Follows the same flow against addToCart. The success code passes AddToCartResponse to
     * showAddToCart, so the view learns that the item was added only through that call or one of
     * the error paths.
     */
    fun addToCart(request: AddToCartRequest) {
        RestClient.getApiService().addToCart(request).enqueue(object :
            Callback<AddToCartResponse> {
            override fun onFailure(call: Call<AddToCartResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }

            override fun onResponse(
                call: Call<AddToCartResponse>,
                response: Response<AddToCartResponse>
            ) {
                if (response.isSuccessful) {
                    val base: AddToCartResponse = response.body()!!

                    // A non-success code here leaves the cart outcome reported only as error text,
                    // because showAddToCart is reached only from the success branch.
                    when (base.responseCode) {

                        Constants.API_SUCCESS_CODE -> {
                            mView!!.showAddToCart(base)
                        }
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                if (base.errorList != null) {
                                    if (base.errorList!!.size > 0) {
                                        mView!!.showError(
                                            base.errorList!![0].errorMessage,
                                            Constants.API_MULTI_ERROR_CODE
                                        )
                                    } else {
                                        mView!!.showError(
                                            base.responseMessage.toString(),
                                            Constants.API_MULTI_ERROR_CODE
                                        )
                                    }

                                } else {
                                    mView!!.showError(base.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                mView!!.showError(base.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        Constants.INVALID_SESSION_CODE -> {
                            mView!!.showInvalidSession(base.responseMessage!!, base.responseCode)
                        }
                        Constants.API_FAILED_CODE -> {
                            // The code shown is the one the server sent, unlike the error-body
                            // path below, which always reports 500.
                            mView!!.showError(base.responseMessage!!, base.responseCode)

                        }
                        else -> {
                            mView!!.showError(base.responseMessage!!, base.responseCode)
                        }
                    }

                } else {
                    val jsonParser = JsonParser()
                    try {
                        val jsonElement = jsonParser.parse(response.errorBody()!!.string())
                        val gson = Gson()
                        val base: BaseResponse = gson.fromJson(jsonElement, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")

                        // An expired session during add-to-cart reaches showInvalidSession whether
                        // the server signals it in a 2xx body or in an error body.
                        if (base.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(base.responseMessage!!, base.responseCode)
                        } else if (base.errorList != null) {
                            if (base.errorList!!.size > 0) {
                                mView!!.showError(
                                    base.errorList!![0].errorMessage,
                                    500
                                )
                            } else {
                                mView!!.showError(base.responseMessage.toString(), 500)
                            }
                        } else {
                            mView!!.showError(base.responseMessage.toString(), 500)

                        }
                    } catch (jsonException: JsonParseException) {
                        // Parse errors during add-to-cart reach the view as an ordinary showError,
                        // not as a network failure.
                        mView!!.showError(jsonException.message.toString(), 500)
                    }
                }
            }
        })
    }

    /**
     * Takes no request argument. The sorting types come back as GetProductSortingTypeListResponse
     * and reach the view through showSortingTypeList.
     */
    fun getSortingTypeList() {
        RestClient.getApiService().getSortingTypeList().enqueue(object :
            Callback<GetProductSortingTypeListResponse> {
            override fun onFailure(call: Call<GetProductSortingTypeListResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }

            override fun onResponse(
                call: Call<GetProductSortingTypeListResponse>,
                response: Response<GetProductSortingTypeListResponse>
            ) {
                if (response.isSuccessful) {
                    // Like the other three calls, this requires a non-null body before reading
                    // responseCode.
                    val base: GetProductSortingTypeListResponse = response.body()!!

                    when (base.responseCode) {

                        Constants.API_SUCCESS_CODE -> {
                            mView!!.showSortingTypeList(base)
                        }
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                if (base.errorList != null) {
                                    if (base.errorList!!.size > 0) {
                                        mView!!.showError(
                                            base.errorList!![0].errorMessage,
                                            Constants.API_MULTI_ERROR_CODE
                                        )
                                    } else {
                                        mView!!.showError(
                                            base.responseMessage.toString(),
                                            Constants.API_MULTI_ERROR_CODE
                                        )
                                    }

                                } else {
                                    mView!!.showError(base.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } catch (e: Exception) {
                                mView!!.showError(base.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        }
                        Constants.INVALID_SESSION_CODE -> {
                            mView!!.showInvalidSession(base.responseMessage!!, base.responseCode)
                        }
                        Constants.API_FAILED_CODE -> {
                            // Here too a failed code and an unknown code produce the same
                            // showError call with the received code.
                            mView!!.showError(base.responseMessage!!, base.responseCode)

                        }
                        else -> {
                            mView!!.showError(base.responseMessage!!, base.responseCode)
                        }
                    }

                } else {
                    val jsonParser = JsonParser()
                    try {
                        val jsonElement = jsonParser.parse(response.errorBody()!!.string())
                        val gson = Gson()
                        // The elvis covers an empty error body exactly as in the other three
                        // methods, giving "Empty error body" with code 500.
                        val base: BaseResponse = gson.fromJson(jsonElement, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")

                        if (base.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(base.responseMessage!!, base.responseCode)
                        } else if (base.errorList != null) {
                            if (base.errorList!!.size > 0) {
                                mView!!.showError(
                                    base.errorList!![0].errorMessage,
                                    500
                                )
                            } else {
                                mView!!.showError(base.responseMessage.toString(), 500)
                            }
                        } else {
                            mView!!.showError(base.responseMessage.toString(), 500)

                        }
                    } catch (jsonException: JsonParseException) {
                        // This ends the last path in this callback. Every branch above also
                        // finishes in a single call on mView.
                        mView!!.showError(jsonException.message.toString(), 500)
                    }
                }
            }
        })
    }
}
