/*
 * Response envelope whose data payload is a MerchantItemListVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.MerchantItemListVO

class MerchantListPreloadResponse: BaseObjectResponse<MerchantItemListVO, ErrorVO>()
