/*
 * Declares the two collect-money calls. Each takes a nullable agent id, a session id and a
 * CollectMoneyRequest, and reports either through fail with a message, a code and errors, or
 * through success.
 */
package es.welrera.mvp.models

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.MoneyCollectGetInfoVO
import es.welrera.data.vos.MoneyCollectVO
import es.welrera.network.requests.CollectMoneyRequest

interface CollectMoneyModel {

    fun collectmoneyInfoRequest(agentId: Long?,
                                sessionId: String,
                                request: CollectMoneyRequest,
                                fail: (errorMessage: String, errorCode: Int, errors: List<ErrorVO>) -> Unit,
                                success: (message: String, data: MoneyCollectGetInfoVO) -> Unit)


    /**
     * Takes the same inputs as the info request, but success yields MoneyCollectVO instead of
     * MoneyCollectGetInfoVO.
     */
    fun collectmoneyRequest(agentId: Long?,
                                sessionId: String,
                                request: CollectMoneyRequest,
                                fail: (errorMessage: String, errorCode: Int, errors: List<ErrorVO>) -> Unit,
                                success: (message: String, data: MoneyCollectVO) -> Unit)

}
