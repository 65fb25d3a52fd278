/*
 * Response envelope whose data payload is a BalanceTransferVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.BalanceTransferVO
import es.welrera.data.vos.ErrorVO

class BalanceTransferResponse: BaseObjectResponse<BalanceTransferVO, ErrorVO>()
