/*
 * A view model that sends four store requests (product detail, add to cart, add to wish list and
 * remove from wish list) through RestClient's API service, and turns each reply into one call on
 * the attached ProductDetailView. Each request is enqueued asynchronously, so every method returns
 * at once and the outcome arrives later in a Retrofit callback. Every callback takes one of three
 * routes: a 2xx reply is dispatched on the responseCode inside its body, a non-2xx reply has its
 * error body parsed as a BaseResponse with Gson, and a transport failure ends in
 * showNetworkFailed. setView must run before any request, because every route dereferences the
 * view with !!.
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
import com.cyvelor.onlinestore.network.request.AddToCartRequest
import com.cyvelor.onlinestore.network.request.AddWishListRequest
import com.cyvelor.onlinestore.network.request.ProductDetailRequest
import com.cyvelor.onlinestore.network.request.RemoveWishListByProductRequest
import com.cyvelor.onlinestore.network.response.AddToCartResponse
import com.cyvelor.onlinestore.network.response.AddWishListResponse
import com.cyvelor.onlinestore.network.response.BaseResponse
import com.cyvelor.onlinestore.network.response.ProductDetailResponse
import com.cyvelor.onlinestore.network.response.RemoveWishListByProductResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.view.ProductDetailView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds a single view reference that all four request methods share, and keeps no other state
 * between calls.
 */
class ProductDetailViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Stays null until setView runs. Callbacks read it with !!, so a reply that arrives while it
     * is null throws NullPointerException instead of reaching any view.
     */
    var mView: ProductDetailView? = null

    /**
     * Replaces any earlier view. Callbacks read the field when the reply arrives, not when the
     * request was sent, so replies to requests already in flight go to the newest view.
     */
    fun setView(view: ProductDetailView) {
        this.mView = view
    }

    /**
     * Fetches one product's details. The view gets exactly one call per request:
     * showProductDetail, showError, showInvalidSession or showNetworkFailed.
     */
    fun getProductDetail(request: ProductDetailRequest){
        RestClient.getApiService().getProductDetail(request).enqueue(object :
            Callback<ProductDetailResponse> {
            override fun onResponse(call: Call<ProductDetailResponse>, response: Response<ProductDetailResponse>) {
                // isSuccessful only means an HTTP status in the 200–299 range. The server's own
                // responseCode inside the body still decides whether the request worked.
                if (response.isSuccessful){
                    val responseBody= response.body() as ProductDetailResponse
                    // Maps the body's responseCode to a view call. For example, a code equal to
                    // API_FAILED_CODE calls showError with the body's message and that same code.
                    // Any code not listed falls to the else branch and is also shown as an error.
                    when (responseBody.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.showProductDetail(responseBody)
                        Constants.API_FAILED_CODE -> mView!!.showError(responseBody.responseMessage as String, responseBody.responseCode)
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(responseBody.responseMessage as String,responseBody.responseCode)
                        // Multi-error replies show only the first entry's errorMessage. A null or
                        // empty errorList falls back to responseMessage.toString(), which gives
                        // the text "null" when the message itself is null.
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                if (responseBody.errorList!=null){
                                    if (responseBody.errorList!!.size>0) {
                                        val errorVo = responseBody.errorList!![0]
                                        mView!!.showError(errorVo.errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    }else{
                                        mView!!.showError(responseBody.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                }else{
                                    mView!!.showError(responseBody.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            }catch (e: java.lang.Exception) { mView!!.showError(responseBody.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE) }
                        }

                        else -> mView!!.showError(responseBody.responseMessage as String, responseBody.responseCode)

                    }

                }else{
                    // The non-2xx route reads the raw error body as text, parses it into a
                    // JsonElement, and then maps that element onto BaseResponse. The typed body is
                    // not used here because Retrofit leaves body() null for non-2xx replies.
                    val parser = JsonParser()
                    try {
                        // OkHttp's ResponseBody.string() consumes the body, so it can be read only
                        // once in this branch.
                        val errodBody = response.errorBody()!!.string()
                        val elem: JsonElement = parser.parse(errodBody)
                        val gson = Gson()
                        // An empty error body parses to JsonNull, and Gson's fromJson returns null
                        // for JsonNull. The elvis throw turns that case into a JsonParseException,
                        // so the catch below reports "Empty error body".
                        val baseRespose=gson.fromJson(elem, BaseResponse::class.java) ?: throw JsonParseException("Empty error body")
                        // A session error is checked before errorList, so it always reaches
                        // showInvalidSession with the server's own code, whatever the list holds.
                        if (baseRespose.responseCode==Constants.INVALID_SESSION_CODE){
                            mView!!.showInvalidSession(baseRespose.responseMessage as String,baseRespose.responseCode)
                        }else{
                            if (baseRespose.errorList!=null){
                                if (baseRespose.errorList!!.size>0) {
                                    val errorVo = baseRespose.errorList!![0]
                                    // Every non-2xx error except a session error is shown with the
                                    // fixed code 500, not the HTTP status. For example, a 404
                                    // whose body holds errorList [{"errorMessage":"x"}] shows "x"
                                    // with 500.
                                    mView!!.showError(errorVo.errorMessage, 500)
                                }else{
                                    mView!!.showError(baseRespose.responseMessage.toString(), 500)
                                }
                            }else{
                                mView!!.showError(baseRespose.responseMessage.toString(), 500)
                            }
                        }
                    } catch (e: JsonParseException) {
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            // Retrofit calls onFailure when no HTTP reply was obtained, for example when there is
            // no connection or the request times out. The throwable's message is logged under the
            // tag "Throwable" before the view is told.
            override fun onFailure(call: Call<ProductDetailResponse>, t: Throwable) {
                Log.e("Throwable",t.message.toString())
                mView!!.showNetworkFailed()
            }

        })
    }

    /**
     * Adds a product to the cart. It follows the same three routes as getProductDetail, and only
     * the success call differs: showAddToCart receives the parsed body.
     */
    fun addToCart(request:AddToCartRequest){
        RestClient.getApiService().addToCart(request).enqueue(object :
            Callback<AddToCartResponse> {
            override fun onResponse(call: Call<AddToCartResponse>, response: Response<AddToCartResponse>) {
                if (response.isSuccessful){
                    val responseBody= response.body() as AddToCartResponse
                    // The session check sits in this when as well, so a 2xx reply that carries
                    // INVALID_SESSION_CODE calls showInvalidSession, not showError.
                    when (responseBody.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.showAddToCart(responseBody)
                        Constants.API_FAILED_CODE -> mView!!.showError(responseBody.responseMessage as String, responseBody.responseCode)
                        Constants.INVALID_SESSION_CODE -> mView!!.showInvalidSession(responseBody.responseMessage as String,responseBody.responseCode)
                        // The try wraps the whole errorList lookup, and any exception in it,
                        // including one thrown from inside the view's showError, is retried once
                        // with responseMessage.
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                if (responseBody.errorList!=null){
                                    if (responseBody.errorList!!.size>0) {
                                        val errorVo = responseBody.errorList!![0]
                                        mView!!.showError(errorVo.errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    }else{
                                        mView!!.showError(responseBody.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                }else{
                                    mView!!.showError(responseBody.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            }catch (e: java.lang.Exception) { mView!!.showError(responseBody.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE) }
                        }

                        else -> mView!!.showError(responseBody.responseMessage as String, responseBody.responseCode)

                    }

                }else{
                    // Non-2xx handling is the same as in getProductDetail: a session code first,
                    // then the first list entry or the message, all shown with 500.
                    val parser = JsonParser()
                    try {
                        val errodBody = response.errorBody()!!.string()
                        val elem: JsonElement = parser.parse(errodBody)
                        val gson = Gson()
                        val baseRespose=gson.fromJson(elem, BaseResponse::class.java) ?: throw JsonParseException("Empty error body")
                        if (baseRespose.responseCode==Constants.INVALID_SESSION_CODE){
                            mView!!.showInvalidSession(baseRespose.responseMessage as String,baseRespose.responseCode)
                        }else{
                            if (baseRespose.errorList!=null){
                                if (baseRespose.errorList!!.size>0) {
                                    val errorVo = baseRespose.errorList!![0]
                                    mView!!.showError(errorVo.errorMessage, 500)
                                }else{
                                    mView!!.showError(baseRespose.responseMessage.toString(), 500)
                                }
                            }else{
                                mView!!.showError(baseRespose.responseMessage.toString(), 500)
                            }
                        }
                    } catch (e: JsonParseException) {
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            // Logs and then reports a transport failure. An add-to-cart request that failed here
            // may or may not have reached the server; nothing in this callback tells which.
            override fun onFailure(call: Call<AddToCartResponse>, t: Throwable) {
                Log.e("Throwable",t.message.toString())
                mView!!.showNetworkFailed()
            }

        })
    }

    /**
     * Adds a product to the wish list and reports success through addWishListSuccess.
     */
    fun addWishList(request:AddWishListRequest){
        RestClient.getApiService().addWishList(request).enqueue(object :
            Callback<AddWishListResponse> {
            override fun onResponse(call: Call<AddWishListResponse>, response: Response<AddWishListResponse>) {
                if (response.isSuccessful){
                    val responseBody= response.body() as AddWishListResponse
                    // This when has no INVALID_SESSION_CODE branch, so a 2xx reply carrying that
                    // code falls to else and is shown as a plain error with that code. The non-2xx
                    // route below still sends it to showInvalidSession.
                    when (responseBody.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.addWishListSuccess(responseBody)
                        Constants.API_FAILED_CODE -> mView!!.showError(responseBody.responseMessage as String, responseBody.responseCode)
                        // Same first-entry-or-message choice as the other multi-error branches.
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                if (responseBody.errorList!=null){
                                    if (responseBody.errorList!!.size>0) {
                                        val errorVo = responseBody.errorList!![0]
                                        mView!!.showError(errorVo.errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    }else{
                                        mView!!.showError(responseBody.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                }else{
                                    mView!!.showError(responseBody.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            }catch (e: java.lang.Exception) { mView!!.showError(responseBody.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE) }
                        }

                        else -> mView!!.showError(responseBody.responseMessage as String, responseBody.responseCode)

                    }

                }else{
                    // Same error-body parsing as the other methods, so a non-2xx session error
                    // here still reaches showInvalidSession.
                    val parser = JsonParser()
                    try {
                        val errodBody = response.errorBody()!!.string()
                        val elem: JsonElement = parser.parse(errodBody)
                        val gson = Gson()
                        val baseRespose=gson.fromJson(elem, BaseResponse::class.java) ?: throw JsonParseException("Empty error body")
                        if (baseRespose.responseCode==Constants.INVALID_SESSION_CODE){
                            mView!!.showInvalidSession(baseRespose.responseMessage as String,baseRespose.responseCode)
                        }else{
                            if (baseRespose.errorList!=null){
                                if (baseRespose.errorList!!.size>0) {
                                    val errorVo = baseRespose.errorList!![0]
                                    mView!!.showError(errorVo.errorMessage, 500)
                                }else{
                                    mView!!.showError(baseRespose.responseMessage.toString(), 500)
                                }
                            }else{
                                mView!!.showError(baseRespose.responseMessage.toString(), 500)
                            }
                        }
                    } catch (e: JsonParseException) {
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            // Unlike getProductDetail and addToCart, this callback does not log the throwable; it
            // only notifies the view.
            override fun onFailure(call: Call<AddWishListResponse>, t: Throwable) {
                mView!!.showNetworkFailed()
            }

        })
    }

    /**
     * Removes a product from the wish list by product and reports success through
     * removeWishListSuccess. Its handling matches addWishList branch for branch.
     */
    fun removeWishList(request:RemoveWishListByProductRequest){
        RestClient.getApiService().removeWishListByProduct(request).enqueue(object :
            Callback<RemoveWishListByProductResponse> {
            override fun onResponse(call: Call<RemoveWishListByProductResponse>, response: Response<RemoveWishListByProductResponse>) {
                if (response.isSuccessful){
                    val responseBody= response.body() as RemoveWishListByProductResponse
                    // As in addWishList, no session branch exists for 2xx replies, so
                    // INVALID_SESSION_CODE reaches else and calls showError.
                    when (responseBody.responseCode) {
                        Constants.API_SUCCESS_CODE -> mView!!.removeWishListSuccess(responseBody)
                        Constants.API_FAILED_CODE -> mView!!.showError(responseBody.responseMessage as String, responseBody.responseCode)
                        // Only the first errorList entry is shown, even when the server returns
                        // several.
                        Constants.API_MULTI_ERROR_CODE -> {
                            try {
                                if (responseBody.errorList!=null){
                                    if (responseBody.errorList!!.size>0) {
                                        val errorVo = responseBody.errorList!![0]
                                        mView!!.showError(errorVo.errorMessage, Constants.API_MULTI_ERROR_CODE)
                                    }else{
                                        mView!!.showError(responseBody.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                    }
                                }else{
                                    mView!!.showError(responseBody.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE)
                                }
                            }catch (e: java.lang.Exception) { mView!!.showError(responseBody.responseMessage.toString(), Constants.API_MULTI_ERROR_CODE) }
                        }

                        else -> mView!!.showError(responseBody.responseMessage as String, responseBody.responseCode)

                    }

                }else{
                    // A non-2xx body goes through the same parse, session check and fixed-500
                    // reporting used by the other three methods.
                    val parser = JsonParser()
                    try {
                        val errodBody = response.errorBody()!!.string()
                        val elem: JsonElement = parser.parse(errodBody)
                        val gson = Gson()
                        val baseRespose=gson.fromJson(elem, BaseResponse::class.java) ?: throw JsonParseException("Empty error body")
                        if (baseRespose.responseCode==Constants.INVALID_SESSION_CODE){
                            mView!!.showInvalidSession(baseRespose.responseMessage as String,baseRespose.responseCode)
                        }else{
                            if (baseRespose.errorList!=null){
                                if (baseRespose.errorList!!.size>0) {
                                    val errorVo = baseRespose.errorList!![0]
                                    mView!!.showError(errorVo.errorMessage, 500)
                                }else{
                                    mView!!.showError(baseRespose.responseMessage.toString(), 500)
                                }
                            }else{
                                mView!!.showError(baseRespose.responseMessage.toString(), 500)
                            }
                        }
                    } catch (e: JsonParseException) {
                        mView!!.showError(e.message.toString(), 500)
                    }
                }
            }

            // No logging here either; the view's showNetworkFailed is the only effect.
            override fun onFailure(call: Call<RemoveWishListByProductResponse>, t: Throwable) {
                mView!!.showNetworkFailed()
            }

        })
    }
}
