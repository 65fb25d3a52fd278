/*
 * Fetches home data through RestClient and passes the outcome to an optional V2HomeView. The
 * transport-failure, missing-body and catch paths use safe calls and do nothing when no view is
 * set. The other branches use !! and throw NullPointerException if setHomeView was never called.
 * Responses are classified in this order: success, invalid-session code, isResponseFail, first
 * error entry, then body message and code.
 */
package es.welrera.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import es.welrera.mvp.views.V2HomeView
import es.welrera.network.RestClient
import es.welrera.network.responses.HomeResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class V2HomeViewModel(application: Application) : AndroidViewModel(application) {
    var mView: V2HomeView? =null
    fun setHomeView(view: V2HomeView) {
        mView =view
    }


    fun getHomeData(){
        RestClient.getApiService().getHome().enqueue(object :
            Callback<HomeResponse> {
            override fun onFailure(call: Call<HomeResponse>, t: Throwable) {
                mView?.failHomeData(t.message ?: t.toString(), 500)
            }

            override fun onResponse(call: Call<HomeResponse>, response: Response<HomeResponse>) {
                if (response.body() == null) {
                    mView?.failHomeData(response.message(), response.code())
                    // Returning early keeps the !! reads below from running on a null body.
                    return
                }
                if (response.body()!!.isResponseSuccess()) {
                    // Both message and data must be non-null here. Otherwise !! throws outside any
                    // try and the NullPointerException escapes onResponse.
                    mView!!.successHomeData(response.body()!!.message!!, response.body()!!.data!!)
                } else {
                    if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                        mView!!.mInvalidSession(
                            response.body()!!.message!!,
                            response.body()!!.code!!
                        )
                    } else {
                        if (response.body()!!.isResponseFail())
                            // This branch reports the body message with the fixed code 100, not
                            // the server's code.
                            mView!!.failHomeData(
                                response.body()!!.message!!,
                                100
                            )
                        else {
                            // The try catches the NullPointerException raised when message or code
                            // is missing, and any error from reading errors[0].
                            try {
                                if (response.body()!!.errors.isNotEmpty()) {
                                    val errorInfo = response.body()!!.errors[0]
                                    mView!!.failHomeData(
                                        errorInfo.errorMessage,
                                        errorInfo.fieldErrorCode
                                    )
                                } else {
                                    mView!!.failHomeData(
                                        response.body()!!.message!!,
                                        response.body()!!.code!!
                                    )
                                }
                            } catch (e: Exception) {
                                // The fallback uses the exception message, else the HTTP reason
                                // phrase, together with the HTTP status code.
                                mView?.failHomeData(e.message ?: response.message(), response.code())
                            }

                        }
                    }
                }
            }

        })
    }
}
