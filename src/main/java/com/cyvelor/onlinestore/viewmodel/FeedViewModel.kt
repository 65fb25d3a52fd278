/*
 * Runs three feed API calls (the article list, liking an article and article detail) by queuing
 * Retrofit calls and turning each result into one callback on the attached FeedView. setView must
 * run before any call, because every callback reads mView with !!. Each reply takes the same path.
 * A transport failure goes to showNetworkFailed. A 2xx body is routed on responseCode to a success
 * method, showInvalidSession or showError. A non-2xx body is parsed as a BaseResponse and reported
 * with code 500 unless it signals an invalid session. likeArticle and getArticleDetail both send a
 * FeedLikeRequest and receive a LikeFeedResponse, and differ only in endpoint and success
 * callback.
 */
package com.cyvelor.onlinestore.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.cyvelor.onlinestore.models.ErrorVO
import com.cyvelor.onlinestore.network.RestClient
import com.cyvelor.onlinestore.network.request.FeedLikeRequest
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.FeedListResponse
import com.cyvelor.onlinestore.network.response.LikeFeedResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.FeedView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Read only when a callback fires, not when the call is queued, so a view set by setView after
     * a request starts still receives that request's result.
     */
    var mView: FeedView? = null

    fun setView(feedView: FeedView) {
        this.mView = feedView
    }

    fun getArticleList() {
        // enqueue returns at once and the request runs in the background; the caller gets nothing
        // back, and the outcome reaches the app only through mView.
        val call = RestClient.getApiService().getArticleList()
        call.enqueue(object : Callback<FeedListResponse> {
            override fun onFailure(call: Call<FeedListResponse>, t: Throwable) {
                // Reached when no HTTP response exists at all, such as no connection or a timeout;
                // the throwable is dropped and the view gets only a generic network-failure
                // signal.
                mView!!.showNetworkFailed();
            }

            override fun onResponse(call: Call<FeedListResponse>, response: Response<FeedListResponse>) {
                // isSuccessful means an HTTP status in 200..299; such a reply can still carry an
                // error code inside the body, which the when below sorts out.
                if (response.isSuccessful) {
                    // A 2xx reply with an empty body makes body() null, and !! throws here before
                    // the view is told anything.
                    val body = response.body()!!
                    // Code 1 is success, 1001 an invalid session and 1000 carries validation
                    // errors. Any other code is shown with its own value, so responseMessage and
                    // responseCode must be non-null there or !! throws.
                    when (body.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.showArticleListSuccess(body)
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(body.responseMessage!!, body.responseCode!!)
                        // A null errorList, or any exception in this block such as a failed cast
                        // to ErrorVO, shows responseMessage.
                        Constants.API_MULTI_ERROR_CODE -> try {
                            if (body.errorList != null) {
                                if (body.errorList.size > 0) {
                                    // Only the first entry is shown: with errors A and B listed,
                                    // the view gets A's errorMessage and B is dropped.
                                    val vo = body.errorList[0]
                                    mView!!.showError(vo.errorMessage, Constants.API_MULTI_ERROR_CODE)
                                } else {
                                    // toString() turns a null responseMessage into the text "null"
                                    // instead of throwing, unlike the !! used in the session and
                                    // else branches.
                                    mView!!.showError(body.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            } else {
                                mView!!.showError(body.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                            }
                        } catch (e: Exception) {
                            mView!!.showError(body.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                        }

                        else -> mView!!.showError(body.responseMessage!!, body.responseCode!!)
                    }
                } else {
                    // For a non-2xx status the typed body is null, so the raw errorBody is read as
                    // text and parsed into the shared BaseResponse shape instead.
                    val parser = JsonParser()
                    try {
                        val jsonObject = parser.parse(response.errorBody()!!.string())
                        // An empty error body parses to JsonNull, which Gson maps to null; the
                        // elvis turns that into a JsonParseException, so the catch below shows
                        // "Empty error body".
                        val res = Gson().fromJson<BaseResponse>(jsonObject, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        // The session check comes first, so an error reply with that code goes to
                        // showInvalidSession even if it also lists errors.
                        if (res.responseCode == Constants.INVALID_SESSION_CODE) {
                            mView!!.showInvalidSession(res.responseMessage!!, res.responseCode!!)
                        } else if (res.errorList != null) {
                            if (res.errorList.size > 0) {
                                val vo = res.errorList[0]
                                // The real HTTP status is not passed on: every non-2xx reply
                                // except an invalid session reaches the view with code 500, so a
                                // 404 and a 503 look the same.
                                mView!!.showError(vo.errorMessage, 500)
                            } else {
                                mView!!.showError(res.responseMessage.toString(), 500)
                            }
                        } else {
                            mView!!.showError(res.responseMessage.toString(), 500)
                        }
                    } catch (e: JsonParseException) {
                        // Malformed error text throws JsonSyntaxException, a subclass of
                        // JsonParseException, so it lands here and the parser's own message is
                        // shown; other exception types are not caught.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }
        })
    }

    /**
     * Same flow as getArticleList, with showArticleLikeSuccess as the success callback; a change
     * to the shared error handling has to be repeated in all three methods.
     */
    fun likeArticle(request: FeedLikeRequest) {
        val call = RestClient.getApiService().likeArticle(request)
        call.enqueue(object : Callback<LikeFeedResponse> {
            override fun onFailure(call: Call<LikeFeedResponse>, t: Throwable) {
                mView!!.showNetworkFailed();
            }

            override fun onResponse(call: Call<LikeFeedResponse>, response: Response<LikeFeedResponse>) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    when (body.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.showArticleLikeSuccess(body)
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(body.responseMessage!!, body.responseCode!!)
                        // Same first-error rule as the list call; any exception here, such as a
                        // failed ErrorVO cast, falls back to responseMessage.
                        Constants.API_MULTI_ERROR_CODE -> try {
                            if (body.errorList != null) {
                                if (body.errorList.size > 0) {
                                    val vo = body.errorList[0]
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

                        else -> mView!!.showError(body.responseMessage!!, body.responseCode!!)
                    }
                } else {
                    // Error-body handling is the same as in getArticleList, including the
                    // empty-body exception and the fixed 500 code.
                    val parser = JsonParser()
                    try {
                        val jsonObject = parser.parse(response.errorBody()!!.string())
                        val res = Gson().fromJson<BaseResponse>(jsonObject, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        if (res.responseCode == Constants.INVALID_SESSION_CODE) {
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
                        mView!!.showError(e.message.toString(), 500)
                    }

                }
            }
        })
    }

    /**
     * Sends the same FeedLikeRequest type as likeArticle and expects a LikeFeedResponse; on
     * success the whole body goes to showGetArticleDetailSuccess.
     */
    fun getArticleDetail(request: FeedLikeRequest) {
        val call = RestClient.getApiService().getArticleDetail(request)
        call.enqueue(object : Callback<LikeFeedResponse> {
            override fun onFailure(call: Call<LikeFeedResponse>, t: Throwable) {
                mView!!.showNetworkFailed();
            }

            override fun onResponse(call: Call<LikeFeedResponse>, response: Response<LikeFeedResponse>) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    when (body.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.showGetArticleDetailSuccess(body)
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(body.responseMessage!!, body.responseCode!!)
                        Constants.API_MULTI_ERROR_CODE -> try {
                            if (body.errorList != null) {
                                if (body.errorList.size > 0) {
                                    val vo = body.errorList[0]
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

                        else -> mView!!.showError(body.responseMessage!!, body.responseCode!!)
                    }
                } else {
                    val parser = JsonParser()
                    try {
                        val jsonObject = parser.parse(response.errorBody()!!.string())
                        // As above, a null result from an empty body is raised as a
                        // JsonParseException so that the catch shows it.
                        val res = Gson().fromJson<BaseResponse>(jsonObject, BaseResponse::class.java)
                            ?: throw JsonParseException("Empty error body")
                        if (res.responseCode == Constants.INVALID_SESSION_CODE) {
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
                        // The view receives the exception text, not a server message.
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }
        })
    }
}
