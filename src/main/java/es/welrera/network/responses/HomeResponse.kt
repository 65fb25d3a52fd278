/*
 * Response envelope whose data payload is a HomeVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.HomeVO

class HomeResponse: BaseObjectResponse<HomeVO, ErrorVO>()
