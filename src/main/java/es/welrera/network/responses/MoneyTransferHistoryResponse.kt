/*
 * Specializes transferObjResponse with MoneyTransferHistoryVO as the payload type and ErrorVO as
 * the error type.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.MoneyTransferHistoryVO

class MoneyTransferHistoryResponse: transferObjResponse<MoneyTransferHistoryVO, ErrorVO>()
