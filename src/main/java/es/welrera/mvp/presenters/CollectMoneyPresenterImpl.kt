/*
 * Sends a collect-money request through the CollectMoneyModelImpl object and passes the outcome to
 * ReceiveMoneyView. Failures arrive with a message, a code and an error list; successes arrive
 * with a message and the collected money.
 */
package es.welrera.mvp.presenters

import es.welrera.mvp.models.CollectMoneyModel
import es.welrera.mvp.models.impls.CollectMoneyModelImpl
import es.welrera.mvp.views.ReceiveMoneyView
import es.welrera.network.requests.CollectMoneyRequest

class CollectMoneyPresenterImpl : BasePresenter<ReceiveMoneyView>(), CollectMoneyPresenter {
    private val moneyreceiveModel: CollectMoneyModel = CollectMoneyModelImpl
    override fun initPresenter(view: ReceiveMoneyView) {
        super.initPresenter(view)
    }

    override fun onRequestReceivedMoneyUI(agentid: Long, agentsessionId: String?,receiverequest: CollectMoneyRequest) {
        // A null agentsessionId becomes the string "null" here. The callbacks use mView, so
        // initPresenter must already have run when the model answers.
        moneyreceiveModel.collectmoneyRequest(agentid,agentsessionId.toString(),receiverequest,
            { error, errorCode, errorList -> mView.displayFailedMoneyCollected(error, errorCode, errorList) },
            { message, moneyCollected -> mView.displaySuccessMoneyCollected(message, moneyCollected) }
        )

    }
}
