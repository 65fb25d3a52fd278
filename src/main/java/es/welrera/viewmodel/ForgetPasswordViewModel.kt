/*
 * Sends two asynchronous Retrofit calls: one asks for a forgot-password code for a phone number,
 * the other submits a password reset. Each outcome is passed to the attached ForgetPasswordView.
 * The two callbacks check the result in the same order. A null body reports the HTTP reason phrase
 * and status. A success flag goes to the success callback. A fail flag reports the body's message
 * and code. Anything else reports the first field error, or the body's message and code. Transport
 * failures report code 500. setViewForgetPassword must be called before any reply arrives, because
 * every callback dereferences the view with !!.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.ForgetPasswordView
import es.welrera.network.RestClient
import es.welrera.network.requests.PhoneNoReqest
import es.welrera.network.requests.ResetPasswordRequest
import es.welrera.network.responses.CheckSignUpValidationResponse
import es.welrera.network.responses.ResetPasswordResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgetPasswordViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Public and nullable, but each callback reads it with !!, so it must be set by the time a
     * response or failure is delivered.
     */
    var forgetPasswordView: ForgetPasswordView? = null
    fun setViewForgetPassword(forgetPasswordView: ForgetPasswordView) {
        this.forgetPasswordView = forgetPasswordView
    }

    /**
     * Returns at once after enqueueing getOTPForgetPassword on the client from
     * getApiService(false). The result arrives later on the Retrofit callback.
     */
    fun verifyPhoneNo(request: PhoneNoReqest) {
        RestClient.getApiService(false)
            .getOTPForgetPassword(request)
            .enqueue(object : Callback<CheckSignUpValidationResponse> {
                override fun onResponse(
                    call: Call<CheckSignUpValidationResponse>,
                    response: Response<CheckSignUpValidationResponse>
                ) {

                    // Retrofit gives a null body for non-2xx replies, so, for example, a 404 ends
                    // up as showFailed(reasonPhrase, 404) and stops here.
                    if (response.body() == null) {
                        forgetPasswordView!!.showFailed(response.message(), response.code())
                        return
                    }
                    // The success flag is tested before the fail flag, so a body reporting both is
                    // treated as success. The data field must be non-null on this path.
                    if (response.body()!!.isResponseSuccess()) {
                        forgetPasswordView!!.showPhoneNoVerifySuccess(response.body()!!.data!!)
                    } else if (response.body()!!.isResponseFail()) {
                        // display failed
                        forgetPasswordView!!.showFailed(response.body()!!.message!!, response.body()!!.code!!)
                    } else {

                        // Neither flag is set. The first field error is preferred when the list is
                        // non-empty. Any exception here, such as a null message or code hitting
                        // !!, falls back to the HTTP reason phrase and status.
                        try {
                            if (response.body()!!.errors.size > 0) {
                                val errorVo = response.body()!!.errors[0]
                                forgetPasswordView!!.showFailed(errorVo.errorMessage, errorVo.fieldErrorCode)
                            } else {
                                forgetPasswordView!!.showFailed(response.body()!!.message!!, response.body()!!.code!!)
                            }
                        }catch (e:Exception){
                            forgetPasswordView!!.showFailed(response.message(), response.code())
                        }
                    }
                }

                override fun onFailure(call: Call<CheckSignUpValidationResponse>, t: Throwable) {
                    // Network or conversion failures carry no HTTP status, so 500 is sent. The
                    // throwable's message is used, or toString() when the message is null.
                    forgetPasswordView!!.showFailed(t.message ?: t.toString(), 500)
                }

            })
    }

    /**
     * Same decision order as verifyPhoneNo, but success passes the whole ResetPasswordResponse to
     * showResetPasswordSuccess instead of only its data.
     */
    fun resetPassword(resetPasswordRequest: ResetPasswordRequest) {
        RestClient.getApiService(false)
            .resetPassword(resetPasswordRequest)
            .enqueue(object : Callback<ResetPasswordResponse> {
                override fun onResponse(
                    call: Call<ResetPasswordResponse>,
                    response: Response<ResetPasswordResponse>
                ) {

                    if (response.body() == null) {
                        forgetPasswordView!!.showFailed(response.message(), response.code())
                        return
                    }
                    if (response.body()!!.isResponseSuccess()) {
                        forgetPasswordView!!.showResetPasswordSuccess(response.body()!!)
                    } else if (response.body()!!.isResponseFail()) {
                        // display failed
                        forgetPasswordView!!.showFailed(response.body()!!.message!!, response.body()!!.code!!)
                    } else {

                        try {
                            if (response.body()!!.errors.size > 0) {
                                val errorVo = response.body()!!.errors[0]
                                // Reports only the first field error; any further errors in the
                                // list are not shown.
                                forgetPasswordView!!.showFailed(
                                    errorVo.errorMessage,
                                    errorVo.fieldErrorCode
                                )
                            } else
                                forgetPasswordView!!.showFailed(
                                    response.body()!!.message!!,
                                    response.body()!!.code!!
                                )
                        } catch (e: Exception) {
                            forgetPasswordView!!.showFailed(response.message(), response.code())
                        }
                    }
                }

                override fun onFailure(call: Call<ResetPasswordResponse>, t: Throwable) {
                    forgetPasswordView!!.showFailed(t.message ?: t.toString(), 500)
                }

            })
    }
}
