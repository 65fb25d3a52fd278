/*
 * Response envelope whose data field is typed as EmptyRequest and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.network.requests.EmptyRequest

class ResetPasswordResponse: BaseObjectResponse<EmptyRequest, ErrorVO>()
