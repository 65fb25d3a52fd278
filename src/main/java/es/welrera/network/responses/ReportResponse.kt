/*
 * Response envelope whose data payload is a ReportDataVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.ReportDataVO

class ReportResponse: BaseObjectResponse<ReportDataVO, ErrorVO>()
