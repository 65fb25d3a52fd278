/*
 * Response envelope whose data payload is a DistributorReportListDataVO and whose errors are
 * ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.DistributorReportListDataVO
import es.welrera.data.vos.ErrorVO

class DistributorReportListResponse: BaseObjectResponse<DistributorReportListDataVO, ErrorVO>()
