/*
 * Response envelope whose data payload is a PrinterListVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.PrinterListVO

class PrinterResponse: BaseObjectResponse<PrinterListVO, ErrorVO>()
