/*
 * Response envelope whose data payload is a NearByMerchantData and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.NearByMerchantData

class NearByMerchantResponse : BaseObjectResponse<NearByMerchantData, ErrorVO>()
