/*
 * Specializes transferObjResponse with PaymentTypeListDataVO as the payload type and ErrorVO as
 * the error type.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.PaymentTypeListDataVO

class CreditTopUpPaymentTypeListResponse: transferObjResponse<PaymentTypeListDataVO, ErrorVO>()
