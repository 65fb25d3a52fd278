/*
 * Submits a send-money request through the TransferMoneyModelImpl object. It relays a failure
 * (message, code, error list) or a success (message, transfer data) to MoneyTransferView.
 */
package es.welrera.mvp.presenters

import es.welrera.mvp.models.TransferMoneyModel
import es.welrera.mvp.models.impls.TransferMoneyModelImpl
import es.welrera.mvp.views.MoneyTransferView
import es.welrera.network.requests.SendMoneyRequest

class TransferMoneyPresenterImpl : BasePresenter<MoneyTransferView>(), TransferMoneyPresenter {
    private val transfeModel: TransferMoneyModel = TransferMoneyModelImpl
    override fun initPresenter(view: MoneyTransferView) {
        super.initPresenter(view)
    }

    override fun onRequestTransferMoneyUI(agentid: Long, agentsessionId: String?,sendmoneyrequest: SendMoneyRequest) {
        // agentsessionId.toString() gives "null" for a null id. mView is read inside the
        // callbacks, so initPresenter must have bound it beforehand.
        transfeModel.getmoneyTransferRequest(agentid,agentsessionId.toString(), sendmoneyrequest,
            { error, errorCode, errorList -> mView.displayFailToTransferMoney(error, errorCode, errorList) },
            { message, transferData -> mView.displaySuccessMoneyTransfer(message, transferData) }
        )

    }
}
