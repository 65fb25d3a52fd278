/*
 * Response envelope whose data payload is a UserAgentDataVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.UserAgentDataVO

class RegisterSuccessResponse() : BaseObjectResponse<UserAgentDataVO, ErrorVO>()
