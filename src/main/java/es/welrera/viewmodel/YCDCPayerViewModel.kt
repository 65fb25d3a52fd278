/*
 * Submits a YCDC payer payment for an agent and session and reports the result to a YCDCPayerView.
 * Call setViewYCDCPayer first, since most paths dereference the view with !!. A parsed body is
 * handled as success, then the invalid-session code, then the first error entry or the body's
 * message and code. A missing body, a caught exception and a transport failure all report code
 * 500.
 */
package es.welrera.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import es.welrera.mvp.views.YCDCPayerView
import es.welrera.network.RestClient
import es.welrera.network.requests.YCDCPayerRequest
import es.welrera.network.responses.YCDCPayerResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class YCDCPayerViewModel(application: Application) : AndroidViewModel(application)  {
      var mYCDCPayerView: YCDCPayerView?=null

     fun setViewYCDCPayer(ycdcPayerView: YCDCPayerView){
        mYCDCPayerView=ycdcPayerView
    }

      fun paidYCDCPayer(agentId: Long?, sessionId: String, request: YCDCPayerRequest){
        RestClient.getApiService().callYCDCPayer(agentId,sessionId,request).enqueue(object :
            Callback<YCDCPayerResponse> {
            override fun onResponse(call: Call<YCDCPayerResponse>, response: Response<YCDCPayerResponse>) {
                // This branch needs a parsed body. A null body, as after a non-2xx status, goes to
                // the else branch at the end.
                if (response.body() != null) {
                    if (response.body()!!.isResponseSuccess()) {
                        // The whole parsed response body is passed to the view.
                        mYCDCPayerView!!.showSuccessYCDCPayer(response.body()!!)
                    } else {
                        if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                            mYCDCPayerView!!.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                        } else {
                            if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                                mYCDCPayerView!!.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                            } else {
                                // The try catches the NullPointerException from a missing message
                                // or code, and any error from reading errors[0].
                                try {
                                    if (response.body()!!.errors.isNotEmpty()) {
                                        val errorInfo = response.body()!!.errors[0]
                                        mYCDCPayerView!!.showFailYCDCPayer(errorInfo.errorMessage, errorInfo.fieldErrorCode)
                                    } else {
                                        mYCDCPayerView!!.showFailYCDCPayer(response.body()!!.message!!, response.body()!!.code!!)
                                    }
                                } catch (ignored: Exception) {
                                    // The fallback ignores the body and reports the HTTP reason
                                    // phrase with a fixed 500. The safe call skips the report when
                                    // no view is set.
                                    mYCDCPayerView?.showFailYCDCPayer(response.message(), 500)
                                }
                            }
                        }

                    }
                } else {
                    // With no body, the HTTP reason phrase is reported with 500 instead of the
                    // actual status code.
                    mYCDCPayerView!!.showFailYCDCPayer(response.message(), 500)
                }
            }

            override fun onFailure(call: Call<YCDCPayerResponse>, t: Throwable) {
                // This is a transport failure, so t.toString() is used when the throwable has no
                // message.
                mYCDCPayerView!!.showFailYCDCPayer(t.message ?: t.toString(), 500)
            }

        })
    }
}
