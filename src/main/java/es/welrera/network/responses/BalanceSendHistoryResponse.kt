/*
 * Specializes transferObjResponse with BalanceSendHistoryVO as the payload type and ErrorVO as the
 * error type.
 */
package es.welrera.network.responses

import es.welrera.data.vos.BalanceSendHistoryVO
import es.welrera.data.vos.ErrorVO

class BalanceSendHistoryResponse: transferObjResponse<BalanceSendHistoryVO, ErrorVO>()
