/*
 * Response envelope whose data payload is a CalculatedFeeVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.CalculatedFeeVO
import es.welrera.data.vos.ErrorVO

class CalculateFeeResponse: BaseObjectResponse<CalculatedFeeVO, ErrorVO>()
