/*
 * Declares a request for collect-money details, with the results reported back through the
 * implementing presenter's view.
 */
package es.welrera.mvp.presenters

import es.welrera.network.requests.CollectMoneyRequest

interface CollectMoneyInfoPresenter {

    fun onRequestReceivedInfoUI(agentid: Long, agentsessionId: String?,receiverequest: CollectMoneyRequest)
}
