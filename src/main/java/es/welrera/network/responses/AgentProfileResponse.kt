/*
 * Response envelope whose data payload is a ProfileVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.ProfileVO

class AgentProfileResponse: BaseObjectResponse<ProfileVO, ErrorVO>()
