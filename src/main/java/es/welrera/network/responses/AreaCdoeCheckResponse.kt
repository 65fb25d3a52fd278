/*
 * Response envelope whose data payload is an AreaCodeCheckData and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.AreaCodeCheckData
import es.welrera.data.vos.ErrorVO

class AreaCdoeCheckResponse: BaseObjectResponse<AreaCodeCheckData, ErrorVO>()
