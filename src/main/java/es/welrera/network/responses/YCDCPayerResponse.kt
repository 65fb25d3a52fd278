package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.YCDCPayerListVO

/**
 * Envelope whose data holds the payer's active bills (YCDCPayerListVO).
 */
class YCDCPayerResponse : BaseObjectResponse<YCDCPayerListVO, ErrorVO>()
