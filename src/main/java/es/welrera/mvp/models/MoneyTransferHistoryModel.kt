/*
 * Declares the transfer history fetch. Unlike the login and money contracts, its fail callback
 * receives only a message and a code, with no error list.
 */
package es.welrera.mvp.models

import es.welrera.data.vos.MoneyTransferHistoryVO
import es.welrera.network.requests.MoneyTransferHistoryRequest

interface MoneyTransferHistoryModel {

    fun getTransferHistoryData(agentId: Long?,
                               sessionId: String,
                               request: MoneyTransferHistoryRequest,
                               fail: (errorMessage: String, errorCode: Int) -> Unit,
                               success: (message: String, data: MoneyTransferHistoryVO) -> Unit)


}
