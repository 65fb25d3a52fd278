package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.UserAgentDataVO

/**
 * Envelope whose data holds the logged-in agent's UserAgentDataVO.
 */
class UserLoginResponse : BaseObjectResponse<UserAgentDataVO, ErrorVO>()
