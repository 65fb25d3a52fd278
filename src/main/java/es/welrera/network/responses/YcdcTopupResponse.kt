package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.YcdcTopupVO

/**
 * Envelope whose data holds the YcdcTopupVO of a top-up.
 */
class YcdcTopupResponse : BaseObjectResponse<YcdcTopupVO, ErrorVO>()
