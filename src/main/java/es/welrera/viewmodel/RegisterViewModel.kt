/*
 * Validates sign-up data with the server and reports the outcome to a RegisterView. A success
 * carries a message and an OTPStatusVO, and a failure carries a message and a numeric code.
 * setRegisterView must run before the reply arrives, since most branches dereference regView with
 * !!. Depending on the branch taken, the failure code comes from the body's code, the first
 * error's fieldErrorCode, the HTTP status, or a fixed 500 for transport failures.
 */
package es.welrera.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import es.welrera.data.vos.OTPStatusVO
import es.welrera.mvp.views.RegisterView
import es.welrera.network.RestClient
import es.welrera.network.requests.CheckSignUpValidationRequest
import es.welrera.network.responses.CheckSignUpValidationResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterViewModel(application: Application) : AndroidViewModel(application) {
    var regView: RegisterView? = null
    fun setRegisterView(registerView: RegisterView) {
        this.regView = registerView
    }

    /**
     * Enqueues the request and returns at once. The outcome arrives later through the callback,
     * which checks for a missing body before looking at the success and fail flags.
     */
    fun checkSingUpValidationSuccess(request: CheckSignUpValidationRequest) {
        RestClient.getApiService(loadLocalHost = false)
            .checkSignUpValidation(request).enqueue(object : Callback<CheckSignUpValidationResponse> {
                override fun onResponse(call: Call<CheckSignUpValidationResponse>, response: Response<CheckSignUpValidationResponse>) {
                    // On a non-2xx response body() is null, so the HTTP status is reported instead.
                    if (response.body() == null) {
                        regView!!.displayFailureSignUpValidation(response.message(), response.code())
                        return
                    }
                    if (response.body()!!.isResponseSuccess()) {
                        // The body's data is cast to OTPStatusVO, the type the success method
                        // takes, and the message is turned into text with toString().
                        regView!!.displaySuccessSignUpValidation(response.body()!!.message.toString(), response.body()!!.data as OTPStatusVO)

                    } else if (response.body()!!.isResponseFail()) {
                        regView!!.displayFailureSignUpValidation(response.body()!!.message!!, response.body()!!.code!!)
                    } else {
                        // Only this branch is guarded. Exceptions here are reported to the view
                        // as a failure.
                        try {
                            if (response.body()!!.errors.size > 0) {
                                val errors = response.body()!!.errors[0]
                                // Only the first error is shown, and its fieldErrorCode stands in
                                // for the server code.
                                regView!!.displayFailureSignUpValidation(errors.errorMessage, errors.fieldErrorCode)
                            } else {
                                regView!!.displayFailureSignUpValidation(response.body()!!.message!!, response.body()!!.code!!)
                            }
                        } catch (e: Exception) {
                            // Here the HTTP status stands in for a code. For example, a 2xx reply
                            // that carried neither flag and whose error path threw reports 200.
                            regView?.displayFailureSignUpValidation(e.message ?: e.toString(), response.code())
                        }
                    }
                }

                override fun onFailure(call: Call<CheckSignUpValidationResponse>, t: Throwable) {
                    // With no HTTP reply there is no status, so 500 is passed as the code.
                    regView?.displayFailureSignUpValidation(t.message ?: t.toString(), 500)
                }
            })
    }

}
