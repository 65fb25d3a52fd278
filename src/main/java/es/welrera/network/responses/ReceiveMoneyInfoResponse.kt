/*
 * Response envelope whose data payload is a MoneyCollectGetInfoVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.MoneyCollectGetInfoVO

class ReceiveMoneyInfoResponse: BaseObjectResponse<MoneyCollectGetInfoVO, ErrorVO>()
