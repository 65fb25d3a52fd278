/*
 * Submits a send-money request through theApi on the IO scheduler and reports the result to the
 * caller's fail or success lambda. Like the history model, it uses the isResponseSuccess check.
 * Like the collect model, it forwards the full error list on failure.
 */
package es.welrera.mvp.models.impls

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.MoneyTransferVO
import es.welrera.mvp.models.BaseModel
import es.welrera.mvp.models.TransferMoneyModel
import es.welrera.network.requests.SendMoneyRequest
import es.welrera.network.responses.SendMoneyResponse

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object TransferMoneyModelImpl : BaseModel(),TransferMoneyModel{
    override fun getmoneyTransferRequest(agentId: Long?, sessionId: String, request: SendMoneyRequest, fail: (String, Int, List<ErrorVO>) -> Unit, success: (String, MoneyTransferVO) -> Unit) {
        theApi.moneyTransfer(agentId,sessionId,request)
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<SendMoneyResponse>{
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: SendMoneyResponse) {
                    // When this check fails, errors must hold at least one entry, because
                    // errors[0] is read below.
                    if (t.isResponseSuccess()){
                        // message and data must both be non-null on success, or !! throws.
                        success(t.message!!,t.data!!)
                    }else{
                        fail(t.errors[0].errorMessage,t.errors[0].fieldErrorCode,t.errors)
                    }
                }

                override fun onError(e: Throwable) {
                    // Thrown errors have no server error list, so fail gets code 500 and an empty
                    // list.
                    fail(e.message ?: e.toString(),500, arrayListOf())
                }

            })
    }

}
