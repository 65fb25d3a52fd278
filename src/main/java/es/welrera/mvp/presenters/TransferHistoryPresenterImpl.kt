/*
 * Loads transfer history through the MoneyTransferHistoryModelImpl object when the UI reports it
 * is ready. It shows either the data or the failure on the MoneyTransferHistoryView bound by
 * initPresenter.
 */
package es.welrera.mvp.presenters

import es.welrera.mvp.models.MoneyTransferHistoryModel
import es.welrera.mvp.models.impls.MoneyTransferHistoryModelImpl
import es.welrera.mvp.views.MoneyTransferHistoryView
import es.welrera.network.requests.MoneyTransferHistoryRequest

class TransferHistoryPresenterImpl : BasePresenter<MoneyTransferHistoryView>(),
    TransferHistoryPresenter {
    private val historyModel: MoneyTransferHistoryModel = MoneyTransferHistoryModelImpl
    override fun initPresenter(view: MoneyTransferHistoryView) {
        super.initPresenter(view)
    }

    override fun onUIReady(agentId: Long, agentsessionId: String?,historyrequest: MoneyTransferHistoryRequest) {
        // Failure here brings only a message and a code, with no error list. A null session id is
        // sent as "null".
        historyModel.getTransferHistoryData(agentId,agentsessionId.toString(),historyrequest,
            { error, errorCode -> mView.displayFailTransferHistory(error, errorCode) },
            { message, data -> mView.displaySuccessTransferHistory(message, data) })
    }
}
