/*
 * Sends a top-up request for an agent session through the shared REST client and hands the
 * asynchronous result to an attached view. Attach the view with setViewYcdcTopup before any reply
 * arrives, because every callback dereferences it with a non-null assertion. A successful HTTP
 * reply is sorted into success, invalid-session or failure using the body's own flag and code.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.YcdcTopupView
import es.welrera.network.RestClient
import es.welrera.network.requests.YcdcTopupRequest
import es.welrera.network.responses.YcdcTopupResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class YcdcTopupViewModel(application: Application) : AndroidViewModel(application) {

    var mView: YcdcTopupView? = null

    /**
     * Sets the view that receives each callback outcome; a later call replaces the earlier view.
     */
    fun setViewYcdcTopup(ycdcTopupView: YcdcTopupView) {
        mView = ycdcTopupView
    }

    fun callYcdcTopup(
        agentId: Long, sessionId: String,
        request: YcdcTopupRequest
    )
    {
        RestClient.getApiService().topupYcdc(agentId, sessionId, request).enqueue(object:
            Callback<YcdcTopupResponse?> {
            override fun onResponse(call: Call<YcdcTopupResponse?>, response: Response<YcdcTopupResponse?>) {
                if (response.isSuccessful) {
                    if (response.body()!!.isResponseSuccess()) {
                        mView!!.showSuccessYcdcTopup(response.body()!!)
                    } else if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                        mView!!.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                    } else if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                        mView!!.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                    } else {
                        try {

                            // Only the first entry of the errors list is shown, using its
                            // field-level message and code.
                            if (response.body()!!.errors.isNotEmpty()) {
                                val errorVo = response.body()!!.errors[0]
                                mView!!.showFailYcdcTopup(errorVo.errorMessage, errorVo.fieldErrorCode)

                            } else {
                                // Without field errors, the body's message and code are used, with
                                // the generic text and 500 standing in for either one when it is
                                // null.
                                mView!!.showFailYcdcTopup(response.body()!!.message ?: "Internal server error, try again later", response.body()!!.code ?: 500)
                            }
                        } catch (e: Exception) {

                        }
                    }
                } else {
                    // A non-2xx HTTP status is reported with the generic text and code 500, and
                    // the error body is not read.
                    mView!!.showFailYcdcTopup("Internal server error, try again later", 500);
                }
            }

            override fun onFailure(call: Call<YcdcTopupResponse?>, t: Throwable) {
                // Any transport failure, whatever the throwable, is reported as a connectivity
                // message with code 500.
                mView!!.showFailYcdcTopup("No Internet connection", 500);
            }
        })
    }
}
