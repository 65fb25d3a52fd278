/*
 * Response envelope whose data payload is a ProductItemList and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.ProductItemList

class ProductListByMerchantResponse: BaseObjectResponse<ProductItemList, ErrorVO>()
