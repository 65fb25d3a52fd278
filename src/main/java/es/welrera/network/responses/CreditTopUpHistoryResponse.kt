/*
 * Specializes transferObjResponse with CreditTopUpHistoryVO as the payload type and ErrorVO as the
 * error type.
 */
package es.welrera.network.responses

import es.welrera.data.vos.CreditTopUpHistoryVO
import es.welrera.data.vos.ErrorVO

class CreditTopUpHistoryResponse: transferObjResponse<CreditTopUpHistoryVO, ErrorVO>()
