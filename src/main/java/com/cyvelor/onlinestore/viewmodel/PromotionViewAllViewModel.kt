/*
 * Sends two Retrofit requests for a promotions screen, a paged promotion listing and an
 * add-to-cart call, and passes each outcome to the attached PromotionViewAllView. Both methods
 * take the same path. A transport failure is logged and reported as a network failure. A 2xx reply
 * is dispatched on the body's responseCode. A non-2xx reply has its error body parsed as a
 * BaseResponse and is reported either as an invalid session or as an error with code 500. The only
 * shared state is mView, which setView must fill before any callback runs.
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
import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.PromoAllResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.PromotionViewAllView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Built with the Application for AndroidViewModel, but neither request method reads it.
 */
class PromotionViewAllViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Callbacks read this when they run, not when the request is made, and each one dereferences
     * it with !!, so it must be non-null by then.
     */
    var mView: PromotionViewAllView? = null

    /**
     * Replaces any earlier view, so replies to requests already enqueued go to the new view.
     */
    fun setView(view: PromotionViewAllView) {
        this.mView = view
    }

    /**
     * pageNo goes to the API unchanged, with no range check here.
     */
    fun loadPromotionViewAll(pageNo : Int) {
        // enqueue returns at once, and the outcome arrives later through one of the two callbacks
        // below.
        RestClient.getApiService().getPromotionViewAll(pageNo).enqueue(object : Callback<PromoAllResponse> {
            override fun onFailure(call: Call<PromoAllResponse>, t: Throwable) {
                // A null throwable message is logged as the text "null", because toString() is
                // called on the nullable value.
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }

            override fun onResponse(call: Call<PromoAllResponse>, response: Response<PromoAllResponse>) {
                // Covers HTTP 200 to 299; any other status goes to the error-body branch, even
                // when a body is present.
                if (response.isSuccessful) {
                    val baseResponse = response.body()
                    // A 2xx reply must carry a body, because of the !!; the branch is then chosen
                    // only by the API's own responseCode, not by the HTTP status.
                    when (baseResponse!!.responseCode) {
                        // Passes the whole typed response, so the view reads the promotion data
                        // from it.
                        Constants.API_SUCCESS_CODE -> mView!!.showPromotionViewAll(baseResponse)
                        // The elvis turns a null responseMessage into an empty string, so the
                        // failed, invalid-session and unknown-code branches never throw on a
                        // missing message.
                        Constants.API_FAILED_CODE -> mView!!.showError(
                            baseResponse.responseMessage ?: "",
                            baseResponse.responseCode
                        )
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(
                            baseResponse.responseMessage ?: "",
                            baseResponse.responseCode
                        )
                        // Shows the first errorList entry, or responseMessage when the list is
                        // empty or null. Any exception inside this branch shows responseMessage
                        // instead.
                        Constants.API_MULTI_ERROR_CODE -> try {
                            if (baseResponse.errorList != null) {
                                if (baseResponse.errorList!!.size > 0) {
                                    // A null first entry makes the inner !! throw, which reaches
                                    // the catch below and shows responseMessage instead.
                                    mView!!.showError(
                                        baseResponse.errorList!![0]!!.errorMessage,
                                        Constants.API_MULTI_ERROR_CODE
                                    )
                                } else {
                                    // toString() on a null responseMessage gives the text "null",
                                    // which is what the view then receives.
                                    mView!!.showError(
                                        baseResponse.responseMessage.toString(),
                                        Constants.API_MULTI_ERROR_CODE
                                    )
                                }
                            } else {
                                mView!!.showError(
                                    baseResponse.responseMessage.toString(),
                                    Constants.API_MULTI_ERROR_CODE
                                )
                            }
                        } catch (e: Exception) {
                            mView!!.showError(
                                baseResponse.responseMessage.toString(),
                                Constants.API_MULTI_ERROR_CODE
                            )
                        }

                        else -> mView!!.showError(
                            baseResponse.responseMessage ?: "",
                            baseResponse.responseCode
                        )
                    }
                } else {
                    // Despite its name, this variable holds a JsonParser; the Gson instance is
                    // created inline on the next statement.
                    val gson = JsonParser()
                    try {
                        // The error body is read fully as a string here. A body that parses to
                        // JSON null makes fromJson return null, which the elvis turns into a
                        // JsonParseException handled below.
                        val baseResponse: BaseResponse = Gson().fromJson(
                            gson.parse(
                                response.errorBody()!!.string()
                            ), BaseResponse::class.java
                        ) ?: throw JsonParseException("Empty error body")
                        // An invalid-session code in the error body takes precedence over any
                        // errorList, and here responseMessage must be non-null.
                        if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(
                                baseResponse.responseMessage!!,
                                baseResponse.responseCode
                            )
                        } else {
                            // Same selection as the multi-error branch, but the code is always 500
                            // whatever the HTTP status; for example, a 404 whose body lists one
                            // error shows that error's message with 500.
                            if (baseResponse.errorList != null) {
                                if (baseResponse.errorList!!.size > 0) {
                                    mView!!.showError(
                                        baseResponse.errorList!![0]!!.errorMessage,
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
                        // Malformed JSON raises a JsonSyntaxException, a subclass of
                        // JsonParseException, so its parser message reaches the view here as well.
                        mView!!.showError(exception.message.toString(), 500)
                    }
                }
            }

        })
    }

    /**
     * Follows the same reply handling as loadPromotionViewAll, except that it delivers success
     * through showAddToCart.
     */
    fun addToCart(request: AddToCartRequest) {
        RestClient.getApiService().addToCart(request).enqueue(object : Callback<AddToCartResponse> {
            override fun onFailure(call: Call<AddToCartResponse>, t: Throwable) {
                Log.e("Throwable", t.message.toString())
                mView!!.showNetworkFailed()
            }

            override fun onResponse(call: Call<AddToCartResponse>, response: Response<AddToCartResponse>) {
                if (response.isSuccessful) {
                    val baseResponse = response.body()
                    when (baseResponse!!.responseCode) {
                        // The typed add-to-cart response goes to the view as it is.
                        Constants.API_SUCCESS_CODE -> mView!!.showAddToCart(baseResponse)
                        // Unlike the promotion listing, this branch, the invalid-session branch
                        // and the fallback branch require responseMessage to be non-null, because
                        // of the !!.
                        Constants.API_FAILED_CODE -> mView!!.showError(
                            baseResponse.responseMessage!!,
                            baseResponse.responseCode
                        )
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(
                            baseResponse.responseMessage!!,
                            baseResponse.responseCode
                        )
                        // The first errorList entry wins. An empty or null list shows
                        // responseMessage, and an exception inside the branch also falls back to
                        // responseMessage.
                        Constants.API_MULTI_ERROR_CODE -> try {
                            if (baseResponse.errorList != null) {
                                if (baseResponse.errorList!!.size > 0) {
                                    mView!!.showError(
                                        baseResponse.errorList!![0]!!.errorMessage,
                                        Constants.API_MULTI_ERROR_CODE
                                    )
                                } else {
                                    mView!!.showError(
                                        baseResponse.responseMessage.toString(),
                                        Constants.API_MULTI_ERROR_CODE
                                    )
                                }
                            } else {
                                mView!!.showError(
                                    baseResponse.responseMessage.toString(),
                                    Constants.API_MULTI_ERROR_CODE
                                )
                            }
                        } catch (e: Exception) {
                            // Any exception from the selection above, such as a null first entry,
                            // ends here.
                            mView!!.showError(
                                baseResponse.responseMessage.toString(),
                                Constants.API_MULTI_ERROR_CODE
                            )
                        }

                        else -> mView!!.showError(
                            baseResponse.responseMessage!!,
                            baseResponse.responseCode
                        )
                    }
                } else {
                    val gson = JsonParser()
                    try {
                        // A body that parses to JSON null becomes a JsonParseException with a
                        // fixed message, and that message is shown with code 500.
                        val baseResponse: BaseResponse = Gson().fromJson(
                            gson.parse(
                                response.errorBody()!!.string()
                            ), BaseResponse::class.java
                        ) ?: throw JsonParseException("Empty error body")
                        // The session check comes before the error list, matching
                        // loadPromotionViewAll.
                        if (baseResponse.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(
                                baseResponse.responseMessage!!,
                                baseResponse.responseCode
                            )
                        } else {
                            if (baseResponse.errorList != null) {
                                if (baseResponse.errorList!!.size > 0) {
                                    mView!!.showError(
                                        baseResponse.errorList!![0]!!.errorMessage,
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
                        // Also receives parse failures of malformed error bodies, since
                        // JsonSyntaxException extends JsonParseException.
                        mView!!.showError(exception.message.toString(), 500)
                    }
                }
            }

        })
    }

}
