/*
 * Loads money transfer history once the screen is ready, for a given agent id, session and history
 * request.
 */
package es.welrera.mvp.presenters

import es.welrera.mvp.views.MoneyTransferHistoryView
import es.welrera.network.requests.MoneyTransferHistoryRequest

interface TransferHistoryPresenter {

    fun initPresenter(view: MoneyTransferHistoryView)

    fun onUIReady(agentid: Long, agentsessionId: String?,historyrequest: MoneyTransferHistoryRequest)
}
