/*
 * Response envelope whose data payload is a TownshipListVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.TownshipListVO

class TownshipListResponse: BaseObjectResponse<TownshipListVO, ErrorVO>()
