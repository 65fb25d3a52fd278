/*
 * Specializes transferObjResponse with ProductCategoryListDataVO as the payload type and ErrorVO
 * as the error type.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.ProductCategoryListDataVO

class GetCategoryByMerchantIdResponse: transferObjResponse<ProductCategoryListDataVO, ErrorVO>()
