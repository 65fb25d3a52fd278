/*
 * Response envelope whose data payload is an NRCTownshipByRegionVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.NRCTownshipByRegionVO

class NRCTownshipResponse: BaseObjectResponse<NRCTownshipByRegionVO, ErrorVO>()
