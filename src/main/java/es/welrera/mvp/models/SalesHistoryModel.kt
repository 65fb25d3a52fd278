/*
 * Declares the sales history fetch, whose fail and success messages are nullable Strings, unlike
 * those of the other contracts.
 */
package es.welrera.mvp.models

import es.welrera.data.vos.SalesVO
import es.welrera.network.requests.SalesrHistoryRequest

interface SalesHistoryModel {

    fun getSalesHistoryData(agentId: Long?, sessionId: String, request : SalesrHistoryRequest, fail: (errorMessage: String?, errorCode: Int) -> Unit ,success: (message: String? , data : SalesVO) -> Unit)

}
