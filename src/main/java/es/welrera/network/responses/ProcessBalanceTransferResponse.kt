/*
 * Response envelope whose data payload is a ProcessBalanceTransferVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.ProcessBalanceTransferVO

class ProcessBalanceTransferResponse: BaseObjectResponse<ProcessBalanceTransferVO, ErrorVO>()
