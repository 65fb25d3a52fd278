/*
 * Response envelope whose data payload is an NRCRegionVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.NRCRegionVO

class NRCRegionResponse: BaseObjectResponse<NRCRegionVO, ErrorVO>()
