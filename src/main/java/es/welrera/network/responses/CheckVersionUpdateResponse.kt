/*
 * Response envelope whose data payload is a CheckVersionUpdateVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.CheckVersionUpdateVO
import es.welrera.data.vos.ErrorVO

class CheckVersionUpdateResponse : BaseObjectResponse<CheckVersionUpdateVO, ErrorVO>()
