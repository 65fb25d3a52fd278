/*
 * Forwards a collect-money info request to the CollectMoneyModelImpl object and sends its failure
 * or success callback to the ReceiveMoneyConfirmView. That view is set by initPresenter, which has
 * to be called first, because mView is lateinit.
 */
package es.welrera.mvp.presenters

import es.welrera.mvp.models.CollectMoneyModel
import es.welrera.mvp.models.impls.CollectMoneyModelImpl
import es.welrera.mvp.views.ReceiveMoneyConfirmView
import es.welrera.network.requests.CollectMoneyRequest

class CollectMoneyInfoPresenterImpl : BasePresenter<ReceiveMoneyConfirmView>(), CollectMoneyInfoPresenter {
    private val moneyreceiveModel: CollectMoneyModel = CollectMoneyModelImpl
    override fun initPresenter(view: ReceiveMoneyConfirmView) {
        super.initPresenter(view)
    }

    override fun onRequestReceivedInfoUI(agentid: Long, agentsessionId: String?,receiverequest: CollectMoneyRequest) {
        // A null agentsessionId reaches the model as the text "null" through toString. Both
        // lambdas read mView only when they run, so a view that was never set throws at that
        // moment.
        moneyreceiveModel.collectmoneyInfoRequest(agentid,agentsessionId.toString(),receiverequest,
            { error, errorCode, errorList -> mView.displayFailedMoneyCollectedInfo(error, errorCode, errorList) },
            { message, moneyCollected -> mView.displaySuccessMoneyCollectedInfo(message, moneyCollected) }
        )

    }
}
