/*
 * Response envelope whose data payload is a StateListVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.StateListVO

class StateListResponse : BaseObjectResponse<StateListVO, ErrorVO>()
