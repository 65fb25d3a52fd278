/*
 * Response envelope whose data payload is a CityListVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.CityListVO
import es.welrera.data.vos.ErrorVO

class CityListResponse: BaseObjectResponse<CityListVO, ErrorVO>()
