package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.WalletTopupHistoryVO

/**
 * Envelope whose data holds a WalletTopupHistoryVO.
 */
class WalletTopupHistoryResponse : BaseObjectResponse<WalletTopupHistoryVO, ErrorVO>()
