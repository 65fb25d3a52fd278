package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.YcdcPaymentVO

/**
 * Envelope whose data holds the YcdcPaymentVO of a bill payment.
 */
class YcdcPaymentResponse : BaseObjectResponse<YcdcPaymentVO, ErrorVO>()
