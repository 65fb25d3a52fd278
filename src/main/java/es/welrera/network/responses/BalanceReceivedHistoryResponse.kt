/*
 * Specializes transferObjResponse with BalanceReceivedHistoryVO as the payload type and ErrorVO as
 * the error type.
 */
package es.welrera.network.responses

import es.welrera.data.vos.BalanceReceivedHistoryVO
import es.welrera.data.vos.ErrorVO

class BalanceReceivedHistoryResponse: transferObjResponse<BalanceReceivedHistoryVO, ErrorVO>()
