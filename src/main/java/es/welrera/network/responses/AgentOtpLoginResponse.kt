/*
 * Response envelope whose data payload is a LoginOtpVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.LoginOtpVO

class AgentOtpLoginResponse: BaseObjectResponse<LoginOtpVO, ErrorVO>()
