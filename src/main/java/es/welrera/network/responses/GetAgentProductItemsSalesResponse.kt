/*
 * Response envelope whose data payload is an AgentProductItemSalesVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.AgentProductItemSalesVO
import es.welrera.data.vos.ErrorVO

class GetAgentProductItemsSalesResponse : BaseObjectResponse<AgentProductItemSalesVO, ErrorVO>()
