/*
 * Sends money for an agent session and binds the MoneyTransferView that shows the result.
 */
package es.welrera.mvp.presenters

import es.welrera.mvp.views.MoneyTransferView
import es.welrera.network.requests.SendMoneyRequest

interface TransferMoneyPresenter {
    fun initPresenter(view: MoneyTransferView)
    fun onRequestTransferMoneyUI(agentid: Long, agentsessionId: String?,sendmoneyrequest: SendMoneyRequest)
}
