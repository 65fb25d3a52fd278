/*
 * Implements logout as a singleton over BaseModel's ApiService, running the call on an io thread
 * and delivering results on the main thread. Unlike login, there is no demo branch: success passes
 * only the message, and failures follow the same scheme of code 0, first-error code or 500.
 */
package es.welrera.mvp.models.impls

import es.welrera.data.vos.ErrorVO
import es.welrera.mvp.models.AgentLogoutModel
import es.welrera.mvp.models.BaseModel
import es.welrera.network.requests.UserLogoutRequest
import es.welrera.network.responses.UserLogoutResponse

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object AgentLogoutModelImpl : BaseModel() , AgentLogoutModel {

    override fun agentLogoutRequest(request : UserLogoutRequest,
                                   fail: (errorMessage:String, errorCode : Int, errors : List<ErrorVO>) -> Unit,
                                   success: (message: String) -> Unit) {
        theApi.agentLogout(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe (object : Observer<UserLogoutResponse> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: UserLogoutResponse) {
                    // A success response yields only its message. A fail status gives code 0 with
                    // the server errors, and any other status takes the first error's message and
                    // field code.
                    if (response.isResponseSuccess()) {
                        success(response.message!!)

                    } else if (response.isResponseFail()) {
                        fail(response.message!!, 0, response.errors)
                    } else {
                        // The first error carries the message and code reported to the caller
                        fail(response.errors[0].errorMessage, response.errors[0].fieldErrorCode, response.errors)

                    }
                }

                // Transport failures report code 500 with an empty error list.
                override fun onError(e: Throwable) {
                    fail(e.localizedMessage
                        ,500
                        ,ArrayList())
                }

            })
    }
}
