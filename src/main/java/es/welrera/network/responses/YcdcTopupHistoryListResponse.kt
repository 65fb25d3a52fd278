package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.YcdcTopupHistoryListVO

/**
 * Envelope whose data holds a YcdcTopupHistoryListVO.
 */
class YcdcTopupHistoryListResponse : BaseObjectResponse<YcdcTopupHistoryListVO, ErrorVO>()
