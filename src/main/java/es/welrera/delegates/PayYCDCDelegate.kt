/*
 * Callback a host implements to receive the YCDCPayerVO a pay tap refers to.
 */
package es.welrera.delegates

import es.welrera.data.vos.YCDCPayerVO

interface PayYCDCDelegate {

    fun onTapPay(data: YCDCPayerVO)
}
