/*
 * Loads merchants of a given type through getApiService(true) and reports the result to a
 * MerchantByTypeView. The response is checked with one if/else-if chain: null body, success flag,
 * invalid-session code, fail flag, then the error list. When the failure cannot be read, the
 * exception text is reported. setView must be called before a reply arrives, because mView is
 * lateinit and is read without a check.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.MerchantByTypeView
import es.welrera.network.RestClient
import es.welrera.network.requests.MerchantByTypeRequest
import es.welrera.network.responses.MerchantByTypeResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class MerchantByTypeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Reading this before setView throws UninitializedPropertyAccessException.
     */
    lateinit var mView: MerchantByTypeView

    fun setView(mView: MerchantByTypeView) {
        this.mView = mView
    }

    fun getMerchantTypeList(request: MerchantByTypeRequest) {
        RestClient.getApiService(true)
            .merchantType(request)
            .enqueue(object : Callback<MerchantByTypeResponse> {
                override fun onResponse(
                    call: Call<MerchantByTypeResponse>,
                    response: Response<MerchantByTypeResponse>
                ) {
                    // A single else-if chain, so no early return is needed. A null body, as with
                    // any non-2xx reply, reports the HTTP reason phrase and status.
                    if (response.body() == null) {
                        mView.showMerchantTypeListFailed(response.message(), response.code())
                    } else if (response.body()!!.isResponseSuccess()) {
                        mView.showMerchantTypeList(response.body()!!)
                    } else if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                        // Reached only when the success flag is false. Checking the session code
                        // before isResponseFail routes session errors here rather than to the
                        // generic failure report.
                        mView.mInvalidSession(
                            response.body()!!.message!!,
                            response.body()!!.code!!
                        )
                    } else if (response.body()!!.isResponseFail()) {
                        // display failed
                        mView.showMerchantTypeListFailed(
                            response.body()!!.message!!,
                            response.body()!!.code!!
                        )
                    } else {

                        // Prefers the first field error, then the body's message and code. A null
                        // message or code throws at !!, and the catch then reports that
                        // exception's text with the HTTP status.
                        try {
                            if (response.body()!!.errors.size > 0) {
                                val errorVo = response.body()!!.errors[0]
                                mView.showMerchantTypeListFailed(
                                    errorVo.errorMessage,
                                    errorVo.fieldErrorCode
                                )
                            } else
                                mView.showMerchantTypeListFailed(
                                    response.body()!!.message!!,
                                    response.body()!!.code!!
                                )
                        } catch (e: Exception) {
                            mView.showMerchantTypeListFailed(e.toString(), response.code())
                        }
                    }
                }

                override fun onFailure(call: Call<MerchantByTypeResponse>, t: Throwable) {
                    // Transport failures have no HTTP status, so 500 is used, with the throwable's
                    // message or its toString() when the message is null.
                    mView.showMerchantTypeListFailed(t.message ?: t.toString(), 500)
                }

            })
    }
}
