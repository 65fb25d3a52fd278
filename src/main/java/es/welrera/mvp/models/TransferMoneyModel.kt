/*
 * Declares the money transfer call: an agent id, a session id and a SendMoneyRequest go in, and
 * the outcome comes back through fail with errors or through success with a MoneyTransferVO.
 */
package es.welrera.mvp.models

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.MoneyTransferVO
import es.welrera.network.requests.SendMoneyRequest

interface TransferMoneyModel {

    fun getmoneyTransferRequest(agentId: Long?,
                                sessionId: String,
                                request: SendMoneyRequest,
                                fail: (errorMessage: String, errorCode: Int, errors: List<ErrorVO>) -> Unit,
                                success: (message: String, data: MoneyTransferVO) -> Unit)

}
