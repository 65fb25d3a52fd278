/*
 * Response envelope whose data payload is a CreditTopUpTopupVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.CreditTopUpTopupVO
import es.welrera.data.vos.ErrorVO

class CreditTopUpTopUpResponse: BaseObjectResponse<CreditTopUpTopupVO, ErrorVO>()
