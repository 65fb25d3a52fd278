/*
 * Sends a KYC upload request through RestClient and turns the asynchronous Retrofit result into
 * calls on an UploadKYCView. Call setViewUploadKYC before uploadKYC, because the callback reads
 * mView and would otherwise throw. Responses are routed in this order: missing body, success,
 * invalid-session code, isResponseFail, then the first entry of the error list or the body's own
 * message and code.
 */
package es.welrera.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import es.welrera.mvp.views.UploadKYCView
import es.welrera.network.RestClient
import es.welrera.network.requests.UploadKYCRequest
import es.welrera.network.responses.SuccessResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class UploadKYCViewModel(application: Application):AndroidViewModel(application) {
    /**
     * Lateinit, so reading it before setViewUploadKYC throws UninitializedPropertyAccessException
     * inside the Retrofit callback.
     */
    lateinit var mView:UploadKYCView

    fun setViewUploadKYC(uploadKYC: UploadKYCView){
        this.mView=uploadKYC
    }

    fun uploadKYC(request:UploadKYCRequest){
        RestClient.getApiService(needToken = false).uploadKYCData(request).enqueue(object :Callback<SuccessResponse>{
            override fun onResponse(
                call: Call<SuccessResponse>,
                response: Response<SuccessResponse>
            ) {
                // With no parsed body, as after a non-2xx status, the HTTP reason phrase and
                // status code are reported.
                if (response.body() == null) {
                    mView.showUploadKYCFailed(response.message(), response.code())
                } else if (response.body()!!.isResponseSuccess()){
                    mView.showUploadKYCSuccess(response.body()!!)
                }else{
                    if (response.body()!!.code==Constants.InvalidSessionErrorCode){
                        mView.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                    }else{
                        if (response.body()!!.isResponseFail()) {
                            mView.showUploadKYCFailed(response.body()!!.message!!, response.body()!!.code!!)
                        }else {
                            // The !! on message and code throw if the server left them out, and
                            // the catch below turns that into a failure report.
                            try {
                                if (response.body()!!.errors.isNotEmpty()) {
                                    val errorInfo = response.body()!!.errors[0]
                                    mView.showUploadKYCFailed(errorInfo.errorMessage, errorInfo.fieldErrorCode)
                                } else {
                                    mView.showUploadKYCFailed(response.body()!!.message!!, response.body()!!.code!!)
                                }
                            } catch (ex:Exception){
                                // The fallback message is the body's message, else the
                                // exception's, else the HTTP reason. The code is the HTTP status,
                                // which is a 2xx here because Retrofit parses a body only on
                                // success.
                                mView.showUploadKYCFailed(response.body()!!.message ?: (ex.message ?: response.message()), response.code())
                            }
                        }

                    }
                }
            }

            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                // This is a transport failure with no HTTP response, so the fixed code 500 is
                // reported. t.toString() is used when the throwable has no message.
                mView.showUploadKYCFailed(t.message ?: t.toString(), 500)
            }

        })
    }

}
