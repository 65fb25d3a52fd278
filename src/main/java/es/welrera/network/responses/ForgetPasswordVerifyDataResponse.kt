/*
 * Response envelope whose data payload is a ForgetPasswordVerifyData and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.ForgetPasswordVerifyData

class ForgetPasswordVerifyDataResponse: BaseObjectResponse<ForgetPasswordVerifyData, ErrorVO>()
