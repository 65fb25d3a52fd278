package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.YcdcBillHistoryItemVO

/**
 * Envelope whose data is the list of YCDC bill payments.
 */
class YcdcBillHistoryListResponse : BaseObjectResponse<MutableList<YcdcBillHistoryItemVO?>, ErrorVO>()
