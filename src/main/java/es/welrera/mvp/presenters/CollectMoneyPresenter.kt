/*
 * Binds a ReceiveMoneyView and asks for money to be collected for an agent id and session.
 */
package es.welrera.mvp.presenters

import es.welrera.mvp.views.ReceiveMoneyView
import es.welrera.network.requests.CollectMoneyRequest

interface CollectMoneyPresenter {
    fun initPresenter(view: ReceiveMoneyView)
    fun onRequestReceivedMoneyUI(agentid: Long, agentsessionId: String?,receiverequest: CollectMoneyRequest)
}
