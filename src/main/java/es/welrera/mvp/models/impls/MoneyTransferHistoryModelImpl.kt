/*
 * Fetches money-transfer history through theApi on the IO scheduler and passes either the history
 * or an error message and code to the caller's lambdas. Unlike the collect model, fail receives no
 * error list, only the first error's text and code. Callbacks are not moved to the main thread.
 */
package es.welrera.mvp.models.impls

import es.welrera.data.vos.MoneyTransferHistoryVO
import es.welrera.mvp.models.BaseModel
import es.welrera.mvp.models.MoneyTransferHistoryModel
import es.welrera.network.requests.MoneyTransferHistoryRequest
import es.welrera.network.responses.MoneyTransferHistoryResponse

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object MoneyTransferHistoryModelImpl :BaseModel(),MoneyTransferHistoryModel{
    override fun getTransferHistoryData(agentId:Long?,sessionId:String, request: MoneyTransferHistoryRequest, fail: (String, Int) -> Unit, success: (
        String,MoneyTransferHistoryVO
    ) -> Unit) {

        theApi.moneyTransferHistory(agentId,sessionId,request)
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<MoneyTransferHistoryResponse>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: MoneyTransferHistoryResponse) {

                    // Success is decided by isResponseSuccess rather than by an empty errors list.
                    // The else branch reads errors[0], so it expects at least one error whenever
                    // the check fails.
                    if (t.isResponseSuccess()){
                        // On success, message and data must both be non-null, or !! throws.
                        success(t.message!!,t.data!!)
                    }else{
                        fail(t.errors[0].errorMessage,t.errors[0].fieldErrorCode)
                    }
                }

                override fun onError(e: Throwable) {
                    // Network or parsing failures are mapped to code 500, and toString is used
                    // when the exception has no message.
                    fail(e.message ?: e.toString(),500)
                }

            })
    }
}
