/*
 * Sends money-collection requests through the shared theApi and reports each outcome to lambdas
 * supplied by the caller. Both methods subscribe on the IO scheduler and reduce the three ways a
 * call can end to fail or success: a reply with errors, a reply without errors, or a thrown error.
 * No observeOn is applied, so the callbacks run on the thread that emits, not the main thread.
 */
package es.welrera.mvp.models.impls

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.MoneyCollectGetInfoVO
import es.welrera.data.vos.MoneyCollectVO
import es.welrera.mvp.models.BaseModel
import es.welrera.mvp.models.CollectMoneyModel
import es.welrera.network.requests.CollectMoneyRequest
import es.welrera.network.responses.ReceiveMoneyInfoResponse
import es.welrera.network.responses.ReceiveMoneyResponse

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object  CollectMoneyModelImpl:BaseModel(),CollectMoneyModel{
    /**
     * Performs the collection itself. agentId may be null and is passed on unchanged together with
     * sessionId and request.
     */
    override fun collectmoneyRequest(agentId: Long?, sessionId: String, request: CollectMoneyRequest, fail: (String, Int, List<ErrorVO>) -> Unit, success: (String, MoneyCollectVO) -> Unit) {
        theApi.moneyCollect(agentId,sessionId,request)
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<ReceiveMoneyResponse>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ReceiveMoneyResponse) {
                    // Any error entry takes priority over data. With errors [A, B], fail receives
                    // A's errorMessage and fieldErrorCode plus the whole list [A, B].
                    if (t.errors.size>0) {
                        fail(t.errors[0].errorMessage,t.errors[0].fieldErrorCode,t.errors)
                    }else{
                        // An empty errors list counts as success, so message and data must both be
                        // non-null here, or !! throws.
                        success(t.message!!,t.data!!)
                    }
                }

                override fun onError(e: Throwable) {
                    // Transport or parsing failures carry no server errors, so they are reported
                    // with the fixed code 500 and an empty list. toString is used when the
                    // exception has no message.
                    fail(e.message ?: e.toString(),500, arrayListOf())
                }

            })
    }

    /**
     * Follows the same flow as collectmoneyRequest, but calls moneyCollectInfo with the same
     * request type and returns a MoneyCollectGetInfoVO.
     */
    override fun collectmoneyInfoRequest(agentId: Long?, sessionId: String, request: CollectMoneyRequest, fail: (String, Int, List<ErrorVO>) -> Unit, success: (String, MoneyCollectGetInfoVO) -> Unit) {
        theApi.moneyCollectInfo(agentId,sessionId,request)
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<ReceiveMoneyInfoResponse>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ReceiveMoneyInfoResponse) {
                    // This uses the same rule as the collect call: the first error supplies the
                    // message and code, and the full list is passed along.
                    if (t.errors.size>0){
                        fail(t.errors[0].errorMessage,t.errors[0].fieldErrorCode,t.errors)
                    }else{
                        success(t.message!!,t.data!!)
                    }
                }

                override fun onError(e: Throwable) {
                    fail(e.message ?: e.toString(),500, arrayListOf())
                }

            })

        }
}
