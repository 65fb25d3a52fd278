/*
 * Sends OTP-related requests through Retrofit's asynchronous enqueue and reports each outcome to
 * callbacks on an attached OTPView. The requests cover resend, verification, forgotten-password
 * verify and resend, agent sign-up, login verification and login resend. Every onResponse follows
 * the same ladder: a missing body first, then success, then failure, and last the first entry of
 * the body's errors list or the body's own message. The view must be attached with setOTPView, or
 * by assigning otpView, before a reply arrives. The onResponse paths dereference it with !!, while
 * every onFailure checks it for null first.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.data.vos.ErrorVO
import es.welrera.mvp.views.OTPView
import es.welrera.network.RestClient
import es.welrera.network.requests.LoginOtpVerifyRequest
import es.welrera.network.requests.OTPResendRequest
import es.welrera.network.requests.OTPVerifyRequest
import es.welrera.network.requests.PhoneNoReqest
import es.welrera.network.requests.RegisterRequest
import es.welrera.network.responses.CheckSignUpValidationResponse
import es.welrera.network.responses.ForgetPasswordVerifyDataResponse
import es.welrera.network.responses.OTPResendResponse
import es.welrera.network.responses.RegisterSuccessResponse
import es.welrera.network.responses.UserLoginResponse
import es.welrera.network.responses.VerifyOTPSuccessResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Extends AndroidViewModel, so it receives the Application at construction. It holds the view
 * between a request and its reply, and the view is read only when a callback runs.
 */
class OTPViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Null until a view is attached. It is public and mutable, so callers can also clear or
     * replace it directly. Whatever view is set when a reply arrives is the one that receives it,
     * even if a different view started the request.
     */
    var otpView: OTPView? = null


    /**
     * Keeps only the latest view passed in, because each call replaces the previous reference. It
     * does not start or cancel any request.
     */
    fun setOTPView(otpView: OTPView) {
        this.otpView = otpView
    }

    /**
     * Resend replies go to displaySuccessResendOTPMessage or displayFailureResendOTPMessage. The
     * failure callback always receives a list of errors, which is empty unless the body supplied
     * errors.
     */
    fun resendOTPRequest(request: OTPResendRequest) {

        // enqueue returns at once and the callback runs later, so otpView is read at reply time
        // rather than when the request is made.
        RestClient.getApiService(false).resendOTP(request).enqueue(object : Callback<OTPResendResponse> {
            override fun onResponse(
                call: Call<OTPResendResponse>,
                response: Response<OTPResendResponse>
            ) {
                // Branches are checked in a fixed order: a missing body first, then the success
                // flag, then the fail flag, then the errors list. A body that sets both flags is
                // treated as a success.
                if (response.body() == null) {
                    // With no body to read, the HTTP status message is shown with an empty error
                    // list. For example, a 404 reply with no body passes its status text.
                    otpView!!.displayFailureResendOTPMessage(response.message(), ArrayList())
                } else if (response.body()!!.isResponseSuccess()) {
                    // message.toString() turns a null message into the text "null" instead of
                    // throwing. data!!, however, throws if a successful body has no data, and this
                    // line is outside the try.
                    otpView!!.displaySuccessResendOTPMessage(
                        response.body()!!.message.toString(),
                        response.body()!!.data!!
                    )
                } else if (response.body()!!.isResponseFail()) {
                    otpView!!.displayFailureResendOTPMessage(
                        response.body()!!.message!!,
                        ArrayList()
                    )
                } else if (response.body()!!.errors.size > 0) {
                    // Any exception thrown while reading the body or calling the view is caught
                    // here and reported to the view as a failure.
                    try {
                        if ((response.body()!!.errors.size > 0)) {
                            // Only the first error's text is shown as the message, but the whole
                            // list is passed on, so the view can use every entry.
                            val errorVO: ErrorVO = response.body()!!.errors[0]
                            otpView!!.displayFailureResendOTPMessage(
                                errorVO.errorMessage,
                                response.body()!!.errors
                            )
                        } else {
                            otpView!!.displayFailureResendOTPMessage(
                                response.body()!!.message!!,
                                ArrayList()
                            )
                        }
                    } catch (e: Exception) {
                        otpView?.displayFailureResendOTPMessage(e.message ?: e.toString(), ArrayList())
                    }
                } else otpView!!.displayFailureResendOTPMessage(
                    response.body()!!.message!!,
                    ArrayList()
                )
            }

            override fun onFailure(call: Call<OTPResendResponse>, t: Throwable) {
                // Transport failures reach the view only when one is attached. With otpView null,
                // the failure is dropped. A null message falls back to the throwable's text.
                if (otpView != null) otpView!!.displayFailureResendOTPMessage(
                    t.message ?: t.toString(),
                    ArrayList()
                )
            }

        })

    }

    /**
     * Verification reads responseCode directly instead of the flag methods: 1 means success and -1
     * means failure. Every failure reuses the resend-failure callback, so the view shows verify
     * errors through the same path as resend errors.
     */
    fun verifyOTPRequest(request: OTPVerifyRequest) {

        RestClient.getApiService(false).verifyOTP(request).enqueue(object : Callback<VerifyOTPSuccessResponse> {
            override fun onResponse(
                call: Call<VerifyOTPSuccessResponse>,
                response: Response<VerifyOTPSuccessResponse>
            ) {
                if (response.body() == null) {
                    // The status message of a body-less reply goes through the resend-failure
                    // callback, as in resendOTPRequest.
                    otpView!!.displayFailureResendOTPMessage(response.message(), ArrayList())
                } else if (response.body()!!.responseCode == 1) {
                    // Only responseMessage is forwarded on success, and no data object is passed.
                    otpView!!.displaySuccessVerifyOTPMessage(response.body()!!.responseMessage)
                } else if (response.body()!!.responseCode == -1) {
                    otpView!!.displayFailureResendOTPMessage(
                        response.body()!!.responseMessage,
                        ArrayList()
                    )
                } else {
                    // Reached for any responseCode other than 1 or -1. For example, responseCode 0
                    // with errors [A, B] shows A.errorMessage and passes both entries.
                    try {
                        if ((response.body()!!.errors.size > 0)) {
                            val errorVO: ErrorVO = response.body()!!.errors[0]
                            otpView!!.displayFailureResendOTPMessage(
                                errorVO.errorMessage,
                                response.body()!!.errors
                            )
                        } else {
                            otpView!!.displayFailureResendOTPMessage(
                                response.body()!!.responseMessage,
                                ArrayList()
                            )
                        }
                    } catch (e: Exception) {
                        // The safe call keeps a missing view from throwing a second time inside
                        // the catch.
                        otpView?.displayFailureResendOTPMessage(e.message ?: e.toString(), ArrayList())
                    }
                }
            }

            override fun onFailure(call: Call<VerifyOTPSuccessResponse>, t: Throwable) {
                if (otpView != null) otpView!!.displayFailureResendOTPMessage(
                    t.message ?: t.toString(),
                    ArrayList()
                )
            }

        })
    }

    /**
     * Uses getApiService() with its default argument, unlike the other methods, which pass true or
     * false explicitly. All failures go to displayFailureVerifyOTPMessage, and success hands the
     * view the whole response.
     */
    fun verifyOTPForgetPassword(request: OTPVerifyRequest) {

        RestClient.getApiService().verifyOTPForgetPassword(request).enqueue(object : Callback<ForgetPasswordVerifyDataResponse> {
            override fun onResponse(
                call: Call<ForgetPasswordVerifyDataResponse>,
                response: Response<ForgetPasswordVerifyDataResponse>
            ) {
                if (response.body() == null) {
                    // A missing body reports the HTTP status message with no field errors.
                    otpView!!.displayFailureVerifyOTPMessage(response.message(), ArrayList())
                } else if (response.body()!!.code == 1) {
                    // The entire parsed body is passed, leaving the view to pick out the fields it
                    // needs.
                    otpView!!.displaySuccessverifyOTPForgetPassword(response.body()!!)
                } else if (response.body()!!.code == -1) {
                    // message!! throws inside onResponse when a failed body carries no message,
                    // and no catch surrounds this branch.
                    otpView!!.displayFailureVerifyOTPMessage(
                        response.body()!!.message!!,
                        ArrayList()
                    )
                } else {
                    // Covers every code other than 1 and -1, including a null code.
                    try {
                        if ((response.body()!!.errors.size > 0)) {
                            val errorVO: ErrorVO = response.body()!!.errors[0]
                            otpView!!.displayFailureVerifyOTPMessage(
                                errorVO.errorMessage,
                                response.body()!!.errors
                            )
                        } else {
                            otpView!!.displayFailureVerifyOTPMessage(
                                response.body()!!.message!!,
                                ArrayList()
                            )
                        }
                    } catch (e: Exception) {
                        otpView?.displayFailureVerifyOTPMessage(e.message ?: e.toString(), ArrayList())
                    }
                }
            }

            override fun onFailure(call: Call<ForgetPasswordVerifyDataResponse>, t: Throwable) {
                if (otpView != null) otpView!!.displayFailureVerifyOTPMessage(
                    t.message ?: t.toString(),
                    ArrayList()
                )
            }

        })
    }




    /**
     * Sign-up reports failures as a message plus an integer code instead of an error list. The
     * code's source depends on the path: the HTTP status when there is no body or an exception,
     * the body's code on a fail flag, the first error's fieldErrorCode on field errors, and 500 on
     * transport failure.
     */
    fun getRegisterSuccess(request: RegisterRequest) {
        // getApiService is called with true here, while the resend and verify calls pass false.
        RestClient.getApiService(true).agentSignUp(request).enqueue(object : Callback<RegisterSuccessResponse> {
            override fun onResponse(
                call: Call<RegisterSuccessResponse>,
                response: Response<RegisterSuccessResponse>
            ) {
                if (response.body() == null) {
                    // For example, a 400 reply whose body fails to parse arrives with no body and
                    // reports code 400 with its status message.
                    otpView!!.displayFailureRegisterMsg(response.message(), response.code())
                } else if (response.body()!!.isResponseSuccess()) {
                    // Both message and data are force-unwrapped, so a success body missing either
                    // throws outside the try.
                    otpView!!.displaySuccessRegisterMsg(
                        response.body()!!.message!!,
                        response.body()!!.data!!
                    )
                } else if (response.body()!!.isResponseFail()) {
                    otpView!!.displayFailureRegisterMsg(
                        response.body()!!.message!!,
                        response.body()!!.code!!
                    )
                } else {
                    try {
                        if ((response.body()!!.errors.size > 0)) {
                            val errorVO: ErrorVO = response.body()!!.errors[0]
                            // The field error code is passed in place of an HTTP or body code, so
                            // the view receives the first field's own number.
                            otpView!!.displayFailureRegisterMsg(
                                errorVO.errorMessage,
                                errorVO.fieldErrorCode
                            )
                        } else {
                            otpView!!.displayFailureRegisterMsg(
                                response.body()!!.message!!,
                                response.body()!!.code!!
                            )
                        }
                    } catch (e: Exception) {
                        // After an exception, the HTTP status code is reported because the body's
                        // code may be the cause.
                        otpView?.displayFailureRegisterMsg(e.message ?: e.toString(), response.code())
                    }
                }
            }

            override fun onFailure(call: Call<RegisterSuccessResponse>, t: Throwable) {
                // 500 is a fixed code, because a transport failure has no HTTP response to supply
                // one.
                if (otpView != null) otpView!!.displayFailureRegisterMsg(t.message ?: t.toString(), 500)
            }

        })


    }

    /**
     * Success goes to a forgotten-password resend callback, while onResponse failures reuse the
     * sign-up failure callback with a message and code.
     */
    fun resendOTPForgetPassword(reqest: PhoneNoReqest) {
        RestClient.getApiService(false).getOTPForgetPassword(reqest).enqueue(object : Callback<CheckSignUpValidationResponse> {
            override fun onResponse(
                call: Call<CheckSignUpValidationResponse>,
                response: Response<CheckSignUpValidationResponse>
            ) {
                if (response.body() == null) {
                    // A missing body reports the status message and HTTP code through the
                    // register-failure callback.
                    otpView!!.displayFailureRegisterMsg(response.message(), response.code())
                } else if (response.body()!!.isResponseSuccess()) {
                    // message.toString() gives "null" for a missing message, while data!! still
                    // requires data to be present.
                    otpView!!.displaySuccessResendOTPMessageForgentPassword(
                        response.body()!!.message.toString(),
                        response.body()!!.data!!
                    )
                } else if (response.body()!!.isResponseFail()) {
                    otpView!!.displayFailureRegisterMsg(
                        response.body()!!.message!!,
                        response.body()!!.code!!
                    )
                } else {
                    try {
                        if ((response.body()!!.errors.size > 0)) {
                            val errorVO: ErrorVO = response.body()!!.errors[0]
                            // Only the first error is reported, as a message and its
                            // fieldErrorCode. The remaining errors are not passed on.
                            otpView!!.displayFailureRegisterMsg(
                                errorVO.errorMessage,
                                errorVO.fieldErrorCode
                            )
                        } else {
                            otpView!!.displayFailureRegisterMsg(
                                response.body()!!.message!!,
                                response.body()!!.code!!
                            )
                        }
                    } catch (e: Exception) {
                        otpView?.displayFailureRegisterMsg(e.message ?: e.toString(), response.code())
                    }
                }
            }

            override fun onFailure(call: Call<CheckSignUpValidationResponse>, t: Throwable) {
                // Transport failures here go to the resend-failure callback with an empty list,
                // not to the register-failure callback used by onResponse. The view therefore
                // handles failures of this request in two places.
                if (otpView != null) otpView!!.displayFailureResendOTPMessage(
                    t.message ?: t.toString(),
                    ArrayList()
                )
            }

        })
    }


    /**
     * Login verification has the same shape as sign-up, with the show-login-OTP-verify success and
     * failure callbacks and a code on every failure.
     */
    fun verifyOtpUserLogin(request: LoginOtpVerifyRequest) {
        RestClient.getApiService(false).agentOtpVerifyLogin(request).enqueue(object : Callback<UserLoginResponse> {
            override fun onResponse(
                call: Call<UserLoginResponse>,
                response: Response<UserLoginResponse>
            ) {
                if (response.body() == null) {
                    otpView!!.showLoginOtpVerifyFailed(response.message(), response.code())
                } else if (response.body()!!.isResponseSuccess()) {
                    // Success needs both message and data. A missing one throws here, before the
                    // view is called.
                    otpView!!.showLoginOtpVerifySuccess(
                        response.body()!!.message!!,
                        response.body()!!.data!!
                    )
                } else if (response.body()!!.isResponseFail()) {
                    // code!! requires a failed body to include a code, and this branch has no
                    // catch.
                    otpView!!.showLoginOtpVerifyFailed(
                        response.body()!!.message!!,
                        response.body()!!.code!!
                    )
                } else {

                    // Reached when neither flag is set. The first error's fieldErrorCode is
                    // preferred, with the body's own message and code as the fallback.
                    try {
                        if ((response.body()!!.errors.size > 0)) {
                            val errorVO: ErrorVO = response.body()!!.errors[0]
                            otpView!!.showLoginOtpVerifyFailed(
                                errorVO.errorMessage,
                                errorVO.fieldErrorCode
                            )
                        } else {
                            otpView!!.showLoginOtpVerifyFailed(
                                response.body()!!.message!!,
                                response.body()!!.code!!
                            )
                        }
                    } catch (e: Exception) {
                        // On any exception, the HTTP status code is reported together with the
                        // exception text.
                        otpView?.showLoginOtpVerifyFailed(e.message ?: e.toString(), response.code())
                    }
                }

            }

            override fun onFailure(call: Call<UserLoginResponse>, t: Throwable) {
                // The same fixed 500 as sign-up marks a transport failure.
                if (otpView != null) otpView!!.showLoginOtpVerifyFailed(t.message ?: t.toString(), 500)
            }

        })
    }

    /**
     * Mirrors resendOTPRequest against resendOTPLogin and reports through the resend-login
     * callbacks. The branch order and empty-list defaults are the same.
     */
    fun resendLoginOTPRequest(request: OTPResendRequest) {

        RestClient.getApiService(false).resendOTPLogin(request).enqueue(object : Callback<OTPResendResponse> {
            override fun onResponse(
                call: Call<OTPResendResponse>,
                response: Response<OTPResendResponse>
            ) {
                if (response.body() == null) {
                    // A missing body forwards the HTTP status message with an empty error list.
                    otpView!!.showResendLoginOtpFailed(response.message(), ArrayList())
                } else if (response.body()!!.isResponseSuccess()) {
                    // The success message is stringified, so null becomes "null", while a missing
                    // data makes !! throw.
                    otpView!!.showResendLoginOtpSuccess(
                        response.body()!!.message.toString(),
                        response.body()!!.data!!
                    )
                } else if (response.body()!!.isResponseFail()) {
                    // A fail flag passes only the message and an empty list, even if the body also
                    // lists errors.
                    otpView!!.showResendLoginOtpFailed(response.body()!!.message!!, ArrayList())
                } else if (response.body()!!.errors.size > 0) {
                    try {
                        if ((response.body()!!.errors.size > 0)) {
                            // The first error supplies the text, and the full list goes to the
                            // view with it.
                            val errorVO: ErrorVO = response.body()!!.errors[0]
                            otpView!!.showResendLoginOtpFailed(
                                errorVO.errorMessage,
                                response.body()!!.errors
                            )
                        } else {
                            otpView!!.showResendLoginOtpFailed(
                                response.body()!!.message!!,
                                ArrayList()
                            )
                        }
                    } catch (e: Exception) {
                        // Exceptions in this branch are reported with their message, or with the
                        // exception's toString when it has no message.
                        otpView?.showResendLoginOtpFailed(e.message ?: e.toString(), ArrayList())
                    }
                } else otpView!!.showResendLoginOtpFailed(
                    response.body()!!.message!!,
                    ArrayList()
                )
            }

            override fun onFailure(call: Call<OTPResendResponse>, t: Throwable) {
                // A transport failure with no view attached is dropped without any report.
                if (otpView != null) otpView!!.showResendLoginOtpFailed(t.message ?: t.toString(), ArrayList())
            }

        })

    }


}
