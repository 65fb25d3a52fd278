/*
 * Implements both login calls as a singleton over BaseModel's ApiService. Each call subscribes on
 * the io scheduler, observes on the Android main thread, and routes the response into success or
 * fail by checking its status methods in a fixed order. Network or parsing errors arrive in
 * onError instead and become a fail with code 500 and an empty error list. initDB must have been
 * called on this object first.
 */
package es.welrera.mvp.models.impls

import android.util.Log

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.LoginOtpVO
import es.welrera.data.vos.UserAgentDataVO
import es.welrera.mvp.models.AgentLoginModel
import es.welrera.mvp.models.BaseModel
import es.welrera.network.requests.UserLoginRequest
import es.welrera.network.responses.AgentOtpLoginResponse
import es.welrera.network.responses.UserLoginResponse

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object AgentLoginModelImpl : BaseModel() , AgentLoginModel {

    override fun agentLoginRequest(request : UserLoginRequest,
                                   fail: (errorMessage:String, errorCode : Int, errors : List<ErrorVO>) -> Unit,
                                   success: (message: String ,userAgentData : UserAgentDataVO) -> Unit) {
        // The request runs on an io thread while the callbacks below run on the main thread, so
        // fail and success execute on the main thread.
        theApi.agentLogin(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe (object : Observer<UserLoginResponse> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: UserLoginResponse) {
                    // The checks run in order and the first match wins. Success and demo success
                    // both hand back the same message and data, a plain fail reports code 0 with
                    // the server's error list, and any other status uses the first error's message
                    // and field code.
                    if (response.isResponseSuccess()) {
                        success(response.message!!, response.data!!)

                    } else if (response.isResponseDemoSuccess()) {
                        success(response.message!!, response.data!!)


                    } else if (response.isResponseFail()) {
                        fail(response.message!!, 0, response.errors)
                    } else {
                        // The first error carries the message and code reported to the caller
                        fail(response.errors[0].errorMessage, response.errors[0].fieldErrorCode, response.errors)

                    }
                }

                // Transport or parse failures land here rather than in onNext. The caller sees
                // code 500 with no field errors, which differs from the 0 used for a
                // server-declared fail.
                override fun onError(e: Throwable) {
                    Log.e("RESPONSE_CODE", e.message.toString())
                    fail(e.localizedMessage
                        ,500
                        ,ArrayList())
                }

            })
    }

    /**
     * Follows the same flow as agentLoginRequest against the OTP endpoint, with LoginOtpVO as the
     * success data.
     */
    override fun agentLoginOtpRequest(request: UserLoginRequest, fail: (errorMessage: String, errorCode: Int, errors: List<ErrorVO>) -> Unit, success: (message: String, data: LoginOtpVO) -> Unit) {
        theApi.agentOtpLogin(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe (object : Observer<AgentOtpLoginResponse> {
                    override fun onComplete() {}
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(response: AgentOtpLoginResponse) {
                        if (response.isResponseSuccess()) {
                            success(response.message!!, response.data!!)

                        } else if (response.isResponseDemoSuccess()) {
                            success(response.message!!, response.data!!)


                        } else if (response.isResponseFail()) {
                            fail(response.message!!, 0, response.errors)
                        } else {
                            // The first error carries the message and code reported to the caller
                            fail(response.errors[0].errorMessage, response.errors[0].fieldErrorCode, response.errors)

                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("RESPONSE_ERROR", e.message.toString())
                        fail(e.localizedMessage, 500, ArrayList())
                    }

                })
    }
}
