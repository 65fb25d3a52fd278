/*
 * Response envelope whose data payload is a MoneyCollectVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.MoneyCollectVO

class ReceiveMoneyResponse: BaseObjectResponse<MoneyCollectVO, ErrorVO>()
