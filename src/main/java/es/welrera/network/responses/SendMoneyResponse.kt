/*
 * Response envelope whose data payload is a MoneyTransferVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.MoneyTransferVO

class SendMoneyResponse: BaseObjectResponse<MoneyTransferVO, ErrorVO>()
