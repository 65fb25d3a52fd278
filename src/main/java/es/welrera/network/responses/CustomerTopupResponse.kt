/*
 * Response envelope whose data payload is a TransactionSuccessVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.TransactionSuccessVO

class CustomerTopupResponse: BaseObjectResponse<TransactionSuccessVO, ErrorVO>()
